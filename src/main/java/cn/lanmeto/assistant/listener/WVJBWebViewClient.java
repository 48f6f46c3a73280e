package cn.lanmeto.assistant.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebViewClient with a two-way bridge between the page's JavaScript and the app.
 *
 * <p>When a page has loaded, the client injects {@code window.WebViewJavascriptBridge} into it
 * (and fires the event "WebViewJavascriptBridgeReady" on the document). The page then calls
 * {@code WebViewJavascriptBridge.callHandler(name, data, function(response){...})} to reach a
 * handler the app registered with {@link #registerHandler}, or {@code send(data, cb)} for the
 * default handler given to the constructor; and it registers its own handlers with
 * {@code WebViewJavascriptBridge.registerHandler(name, function(data, respond){...})}, which the
 * app calls with {@link #callHandler}. Messages are JSON objects: a call
 * {@code {handlerName, data, callbackId}}, an answer {@code {responseId, responseData}}; the page
 * posts them to the app through the JavaScript interface "WVJBInterface", the app hands them to
 * {@code WebViewJavascriptBridge._handleMessageFromNative(message)}. Data arrives on the app's
 * side as org.json values (a JSONObject for an object). Handlers run on the main thread. Calls
 * made before the page is ready wait and are sent once the bridge is in the page.
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String TAG = "WVJBWebViewClient";
    private static final String INTERFACE_NAME = "WVJBInterface";

    /**
     * The bridge the page gets; it talks to {@link JavascriptBridge} under INTERFACE_NAME.
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1,defaultHandler=null;"
            + "function post(message,cb){"
            + "if(cb){var id='js_cb_'+(uid++);callbacks[id]=cb;message.callbackId=id;}"
            + "window." + INTERFACE_NAME + ".notice(JSON.stringify(message));}"
            + "function handle(message){"
            + "if(message.responseId){var cb=callbacks[message.responseId];"
            + "if(cb){delete callbacks[message.responseId];cb(message.responseData);}return;}"
            + "var respond=function(){};"
            + "if(message.callbackId){var id=message.callbackId;"
            + "respond=function(data){post({responseId:id,responseData:data});};}"
            + "var h=message.handlerName?handlers[message.handlerName]:defaultHandler;"
            + "if(h){h(message.data,respond);}}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:function(name,data,cb){post({handlerName:name,data:data},cb);},"
            + "send:function(data,cb){post({data:data},cb);},"
            + "_handleMessageFromNative:handle};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);"
            + "})();";

    protected WebView webView;
    protected Context context;

    private WVJBHandler messageHandler;
    private Map<String, WVJBHandler> messageHandlers = new HashMap<>();
    private Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    /**
     * Calls of the app waiting for the page's bridge; null once the page is ready.
     */
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    /**
     * A handler on the app's side: data is what the page sent; the callback answers the page (it
     * may be called once, or not at all).
     */
    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(Context context, WebView webView, WVJBHandler messageHandler) {
        this.context = context;
        this.webView = webView;
        this.messageHandler = messageHandler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new JavascriptBridge(), INTERFACE_NAME);
    }

    /**
     * Makes the handler callable from the page under this name; a later one replaces it.
     */
    public void registerHandler(String handlerName, WVJBHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    /**
     * Calls the handler the page registered under this name, with the data (org.json values,
     * Strings, numbers, booleans or null).
     */
    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    /**
     * As callHandler(name, data), and hands the page's answer to the callback.
     */
    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data == null ? JSONObject.NULL : data);
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        queueMessage(message);
    }

    /**
     * The share button: asks the page for what it shares, through its general handler; the page
     * answers with a "share" action of its own.
     */
    public void sendShareData() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "share");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callHandler("generalFunctionInJS", json);
    }

    /**
     * Called when the bridge is in the loaded page and the waiting calls have been sent.
     */
    protected void onPageJSFinished() {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // a new page has no bridge yet: calls wait for it again
        if (startupMessages == null) {
            startupMessages = new ArrayList<>();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.evaluateJavascript(BRIDGE_JS, null);
        List<JSONObject> waiting = startupMessages;
        startupMessages = null;
        if (waiting != null) {
            for (JSONObject message : waiting) {
                dispatchMessage(message);
            }
        }
        onPageJSFinished();
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        // a JSON text is a JavaScript expression, save for these two line separators
        String json = message.toString().replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        webView.evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + json + ");", null);
    }

    /**
     * One message of the page: an answer to a call of the app, or a call of one of its handlers.
     */
    private void processMessage(String messageJson) {
        try {
            JSONObject message = new JSONObject(messageJson);
            if (message.has("responseId")) {
                WVJBResponseCallback callback = responseCallbacks.remove(message.getString("responseId"));
                if (callback != null) {
                    callback.callback(message.isNull("responseData") ? null : message.get("responseData"));
                }
                return;
            }
            WVJBResponseCallback responseCallback;
            if (message.has("callbackId")) {
                final String callbackId = message.getString("callbackId");
                responseCallback = new WVJBResponseCallback() {
                    @Override
                    public void callback(Object data) {
                        JSONObject response = new JSONObject();
                        try {
                            response.put("responseId", callbackId);
                            response.put("responseData", data == null ? JSONObject.NULL : data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        queueMessage(response);
                    }
                };
            } else {
                responseCallback = new WVJBResponseCallback() {
                    @Override
                    public void callback(Object data) {
                    }
                };
            }
            WVJBHandler handler = message.has("handlerName")
                    ? messageHandlers.get(message.getString("handlerName")) : messageHandler;
            if (handler == null) {
                Log.w(TAG, "no handler for " + messageJson);
                return;
            }
            handler.request(message.isNull("data") ? null : message.get("data"), responseCallback);
        } catch (JSONException e) {
            Log.w(TAG, "bad message " + messageJson, e);
        }
    }

    /**
     * What the page's bridge posts to; WebView calls it on a thread of its own.
     */
    public class JavascriptBridge {
        @JavascriptInterface
        public void notice(final String messageJson) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    processMessage(messageJson);
                }
            });
        }
    }
}
