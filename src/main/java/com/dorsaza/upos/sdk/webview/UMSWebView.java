package com.dorsaza.upos.sdk.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dorsaza.upos.sdk.hermes.HermesJsBridge;
import com.dorsaza.upos.sdk.hermes.HermesPluginManager;
import com.dorsaza.upos.sdk.hermes.HermesToNative;

import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

/**
 * Web view that runs a page using the SDK plugins. After init the page calls
 * window.HermesToNative.exec(pluginId, instanceId, method, argsJson) and gets results and events
 * back through its hermesNative.callbackFromNative and hermesNative.eventFromNative functions.
 */
public class UMSWebView extends WebView {

    /**
     * Name of the Java object the page sees.
     */
    public static final String JS_INTERFACE_NAME = "HermesToNative";

    private HermesPluginManager pluginManager;
    private HermesJsBridge jsBridge;

    public UMSWebView(Context context) {
        super(context);
    }

    public UMSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the registered plugins and exposes them to the page. Call before loading the page.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void init(CordovaInterface cordova) {
        getSettings().setJavaScriptEnabled(true);
        jsBridge = new HermesJsBridge(cordova.getActivity(), this);
        pluginManager = new HermesPluginManager(this, cordova);
        pluginManager.loadPlugins();
        addJavascriptInterface(new HermesToNative(pluginManager), JS_INTERFACE_NAME);
    }

    public HermesPluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Answers the call that registered callbackId.
     */
    public void fireEvent(String callbackId, JSONArray args) {
        if (jsBridge != null) {
            jsBridge.sendJsCallback(callbackId, args);
        }
    }

    /**
     * Sends an event to the plugin instance with that id.
     */
    public void fireCallback(int instanceId, String eventName, JSONArray args) {
        if (jsBridge != null) {
            jsBridge.sendJsEvent(instanceId, eventName, args);
        }
    }

    /**
     * Sends an event to a listener registered by name.
     */
    public void sendEventWithTarget(String target, String eventName, JSONArray args) {
        if (jsBridge != null) {
            jsBridge.sendJsEventByName(target, eventName, args);
        }
    }

    /**
     * The page asked to exit: plugins are released, nothing more is sent to the page, and the
     * activity showing it is finished. May be called from the JavaScript thread.
     */
    public void exit() {
        final HermesPluginManager manager = pluginManager;
        final HermesJsBridge bridge = jsBridge;
        pluginManager = null;
        jsBridge = null;
        post(new Runnable() {
            @Override
            public void run() {
                removeJavascriptInterface(JS_INTERFACE_NAME);
                if (manager != null) {
                    manager.destroy();
                }
                if (bridge != null) {
                    bridge.release();
                }
                loadUrl("about:blank");
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }
}
