/*
 * Base for plugin classes, giving them a map of stored JsCallbackContext objects keyed by any id
 * and helpers that build result JSON. Results are sent as a one-element array holding an object
 * with innerCode and message. exec is the hook that HermesPluginManager calls; here it returns
 * null, and subclasses replace it to handle their methods.
 */
package com.dorsaza.upos.sdk.hermes;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件基类，用于封装通用的返回方法。
 */

public class HermesPluginBase {

    private HashMap<Object, JsCallbackContext> contexts = new HashMap<Object, JsCallbackContext>();
    // 找不到对应上下文时返回的默认上下文
    private JsCallbackContext defaultContext;

    /**
     * 存储上下文
     * @param id 插件实例id
     * @param context 上下文
     */
    protected void putContext(Object id, JsCallbackContext context){
        // A second put with the same id replaces the earlier context.
        contexts.put(id, context);
    }

    /**
     * 移除上下文
     * @param id 插件实例id
     */
    protected void removeContext(Object id){
        if(this.contexts.containsKey(id)){
            this.contexts.remove(id);
        }
    }

    /**
     * 销毁
     */
    protected void destroy(){
        // Each stored context is destroyed, which drops its web view and Cordova references,
        // before the map is emptied.
        if(this.contexts!= null){
            for(Object key : this.contexts.keySet()){
                this.contexts.get(key).destroy();
            }
        }
        this.contexts.clear();
    }

    /**
     * 获取上下文。
     */
    protected JsCallbackContext getContext(Object id){
        // An unknown id gets one lazily created shared context with an empty callback id and no
        // web view. Its sendResult finds webView null and does nothing, so results sent to it are
        // discarded.
        if(this.contexts.get(id) == null){
            if(defaultContext == null){
                defaultContext = new JsCallbackContext("", null);
            }
            return defaultContext;
        }
        return this.contexts.get(id);
    }

    /**
     * 执行
     * @param method 方法
     * @param args 参数
     */
    protected HermesPluginResult exec(String instanceId, String method, JSONArray args, JsCallbackContext callbackContext){
        return null;
    }

    /**
     * 除了返回值，同时封装一个回调。
     * @param innerCode  返回值
     * @param message  错误信息
     */
    protected void sendResultWithCallbackId(JsCallbackContext callbackContext, String callbackId, int innerCode, String message){
        JSONArray jsonArray = new JSONArray();
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("innerCode", innerCode);
            // If message is null, org.json's put removes the key, so the object then holds only
            // innerCode.
            jsobj.put("message", message);
            jsonArray.put(jsobj);
            // The callback id is written into the passed context itself, so later sends through
            // the same context also go to this id.
            callbackContext.setCallbackId(callbackId);
            callbackContext.sendResult(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 封装成【错误码】和【错误信息】的错误数组
     * @param innerCode  错误码
     * @param message  错误信息
     */
    protected void sendResultArray(JsCallbackContext callbackContext, int innerCode, String message){
        JSONArray jsonArray = new JSONArray();
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("innerCode", innerCode);
            jsobj.put("message", message);
            jsonArray.put(jsobj);
            callbackContext.sendResult(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

     protected JSONObject buildCodeObject(int code){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("innerCode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
     }

     protected JSONObject buildResultObject(int code, String message){
         JSONObject jsonObject = new JSONObject();
         try {
             jsonObject.put("innerCode", code);
             jsonObject.put("message", message);
         } catch (JSONException e) {
             e.printStackTrace();
         }
         return jsonObject;
     }

}
