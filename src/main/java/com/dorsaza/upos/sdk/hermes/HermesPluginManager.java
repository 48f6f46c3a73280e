/*
 * Central dispatcher for calls from JavaScript to native code. loadPlugins instantiates each class
 * listed by PluginRegistry and keys it by service name. execute then finds the plugin by that name
 * and calls its exec with a fresh JsCallbackContext tied to the current web view and Cordova
 * interface. destroy drops those references and destroys every loaded plugin, and loadPlugins must
 * run before execute can reach any plugin.
 */
package com.dorsaza.upos.sdk.hermes;

import android.util.Log;

import com.dorsaza.upos.sdk.plugin.PluginRegistry;
import com.dorsaza.upos.sdk.webview.UMSWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

/**
 * 插件管理
 */

public class HermesPluginManager {

    private static String TAG = "HermesPluginManager";
    private HashMap<String, HermesPluginBase> plugins;
    private UMSWebView webView;
    private HashMap<String, String> pluginClassNames;
    private CordovaInterface cordova;

    public HermesPluginManager(UMSWebView wv, CordovaInterface cordova){
        this.webView = wv;
        this.cordova = cordova;
        this.plugins = new HashMap<String, HermesPluginBase>();
    }

    public void loadPlugins(){
        PluginRegistry registry = new PluginRegistry();
        Map<String, String> pluginMap = registry.getPluginClassNames();

        Iterator it = pluginMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
            String serviceName = entry.getKey();
            String pluginClassName = entry.getValue();
            try {
                // Each class needs a no-arg constructor. A class that fails to load or instantiate
                // is printed and skipped, so the other entries still load.
                Class clazz = loadClass(pluginClassName);
                HermesPluginBase pluginEntry = (HermesPluginBase) clazz.newInstance();
                this.plugins.put(serviceName, pluginEntry);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private Class loadClass(String className) throws ClassNotFoundException {
        if (className != null) {
            return Class.forName(className);
        } else {
            return null;
        }
    }

    public HashMap<String, HermesPluginBase> getPlugins(){
        // Returns the live map, so changes made by the caller affect dispatch.
        return this.plugins;
    }

    public HermesPluginResult execute(String pluginId, String instanceId, String method, JSONArray argArray){
        HermesPluginBase plugin = plugins.get(pluginId);
        // A new context per call means each call starts with no callback id; a plugin that sends
        // later must keep the context itself.
        JsCallbackContext callbackContext = new JsCallbackContext(this.webView, this.cordova);
        HermesPluginResult result = null;
        if(plugin != null){
            result = plugin.exec(instanceId, method, argArray, callbackContext);
        }else{
            Log.e(TAG, "Unknown plugin id: " + pluginId);
            // An unknown plugin id yields code 1 with the message "Plugin not found" and no data.
            result = new HermesPluginResult(1);
            result.setCode(1);
            result.setMessage("Plugin not found");
        }
        return result;
    }

    public void destroy(){
        // Contexts already handed out keep their own web view references; a plugin's destroy
        // clears only the contexts it has stored.
        this.webView = null;
        this.cordova = null;
        Set<String> key = this.plugins.keySet();
        for(String k : key){
            this.plugins.get(k).destroy();
        }
        this.plugins.clear();
    }
}
