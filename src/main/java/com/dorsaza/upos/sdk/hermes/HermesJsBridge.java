package com.dorsaza.upos.sdk.hermes;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dorsaza.upos.sdk.webview.UMSWebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于向js传递消息。
 */

public class HermesJsBridge {

    private static String TAG = "HermsToJs";

    private Context context;
    private UMSWebView webView;

    private JsLoadUrlBridge loadUrlBridge;

    public HermesJsBridge(Context context, UMSWebView webView){
        this.context = context;
        this.webView = webView;
        this.loadUrlBridge = new JsLoadUrlBridge();
    }

    public void setContext(Context context){
        this.context = context;
    }


    /**
     * 向js发送文字消息
     */
    public void sendJsCallback(String callbackId, JSONArray array) {
        StringBuilder sBuilders = new StringBuilder();
        sBuilders.append("hermesNative.callbackFromNative(");
        sBuilders.append(jsString(callbackId)).append(",");
        sBuilders.append(array.toString().replace("%", "\\u0025"));
        sBuilders.append(");");
        Log.d(TAG, "sendJsCallback callbackId:" + callbackId + " javaScript:" + sBuilders.toString() + " mLoadUrlBridge:" + this.loadUrlBridge);
        if(this.loadUrlBridge != null) {
            loadUrlBridge.loadUrl(sBuilders.toString());
        }
    }

    public void sendJsEvent(int id, String name, JSONArray array){
        StringBuilder sBuilders = new StringBuilder();
        sBuilders.append("hermesNative.eventFromNative(");
        // The numeric id is passed as a single-quoted string, e.g. id 3 gives '3'.
        sBuilders.append("'").append(id).append("', ");
        sBuilders.append(jsString(name)).append(",");
        sBuilders.append(array.toString().replace("%", "\\u0025"));
        sBuilders.append(");");
        if(this.loadUrlBridge != null) {
            loadUrlBridge.loadUrl(sBuilders.toString());
        }
    }

    public void sendJsEventByName(String name, String event, JSONArray args){
        StringBuilder sBuilders = new StringBuilder();
        sBuilders.append("hermesNative.eventFromNative(");
        sBuilders.append(jsString(name)).append(", ");
        sBuilders.append(jsString(event)).append(",");
        sBuilders.append(args.toString().replace("%", "\\u0025"));
        sBuilders.append(");");
        if(this.loadUrlBridge != null) {
            loadUrlBridge.loadUrl(sBuilders.toString());
        }
    }

    /**
     * 生成js字符串字面量
     */
    private static String jsString(String value) {
        // String.valueOf turns null into the text null, so a null value becomes the JavaScript
        // string "null" rather than null. JSONObject.quote adds the double quotes and escapes
        // quotes, backslashes and control characters.
        return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
    }

    /**
     * Loads already posted to the UI thread still run, but they find webView null and return.
     */
    public void release(){
        this.context = null;
        this.webView = null;
        this.loadUrlBridge = null;
    }

    /**
     * 实现js的bridge
     */
    private class  JsLoadUrlBridge{
        public void loadUrl(final String message) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked when the Runnable runs, not when it is posted, because release()
                        // may clear the view in between.
                        if (webView == null) return;
                        Log.d(TAG, "message:" + message + " mWebView:" + webView);
                        // Any exception thrown while loading is discarded without logging.
                        webView.loadUrl("javascript:" + message);
                    } catch (Exception e) {
                    }
                }
            };
            // When the context is null or its Activity is finishing, the message is dropped
            // without a log.
            if ((Activity)context != null && !((Activity)context).isFinishing()) {
                ((Activity)context).runOnUiThread(r);
            }
        }
    }
}
