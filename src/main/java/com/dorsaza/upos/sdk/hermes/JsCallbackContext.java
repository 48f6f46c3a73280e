/*
 * Handle a plugin uses to push data back to JavaScript through the UMSWebView. sendResult fires an
 * event tagged with the stored callback id, while sendEvent and sendEventByName fire events
 * targeted by instance id or by name. Null payloads become an empty array. After destroy() every
 * send is a no-op and getActivity returns null.
 */
package com.dorsaza.upos.sdk.hermes;

import android.app.Activity;
import android.util.Log;

import com.dorsaza.upos.sdk.webview.UMSWebView;

import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

/**
 * 定义上下文，用于回传数据给js。
 */

public class JsCallbackContext {

    private static final String TAG = "JsCallbackContext";

    private CordovaInterface cordova;

    private String callbackId;
    private UMSWebView webView;

    /**
     * The callback id stays null here until setCallbackId is called.
     */
    public JsCallbackContext(UMSWebView wv, CordovaInterface cordova){
        this.webView = wv;
        this.cordova = cordova;
    }

    /**
     * This constructor leaves cordova null, so getActivity on such a context returns null.
     */
    public JsCallbackContext(String id, UMSWebView wv){
        this.callbackId = id;
        this.webView = wv;

    }

    /**
     * 发送数据
     */
    public void sendResult(JSONArray jsonArray){
        if(jsonArray == null){
            jsonArray = new JSONArray();
        }
        Log.d(TAG, "sendJsCallback mCallbackId:" + this.callbackId + " mWebView:" + this.webView);
        if(webView != null) {
            this.webView.fireEvent(this.callbackId, jsonArray);
        }
    }

    public void setCallbackId(String id){
        this.callbackId = id;
    }

    public String getCallbackId(){
        return this.callbackId;
    }

    public void sendEvent(int instanceId, String eventName, JSONArray result){
        if(result == null){
            result = new JSONArray();
        }
        if(webView!= null) {
            this.webView.fireCallback(instanceId, eventName, result);
        }
    }

    public void sendEventByName(String name, String event, JSONArray result){
        if(result == null){
            result = new JSONArray();
        }
        if(this.webView != null) {
            webView.sendEventWithTarget(name, event, result);
        }
    }

    public Activity getActivity(){
        if(this.cordova == null){
            return null;
        }
        return this.cordova.getActivity();
    }

    /**
     * 清空
     */
    public void clearWebView(){
        if(this.webView!= null) {
            // Calls exit() on the view itself, whereas destroy only drops this context's
            // references.
            this.webView.exit();
        }
    }

    public void destroy(){
        this.webView = null;
        this.cordova = null;
    }
}
