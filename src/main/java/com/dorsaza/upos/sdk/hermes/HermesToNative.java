/*
 * Entry point that JavaScript calls synchronously through the web view's JavaScript interface.
 * exec parses the argument string, dispatches through HermesPluginManager, and returns a JSON
 * object string with innerCode, data and message.
 */
package com.dorsaza.upos.sdk.hermes;

import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 由js调用Native方法的入口。
 */

public class HermesToNative {

    private static final String TAG = "HermesNative";

    private HermesPluginManager pluginManager;

    public HermesToNative(HermesPluginManager pluginManager){
        this.pluginManager = pluginManager;
    }

    /**
     * 外部调用本地接口。
     * @param pluginId 插件id
     * @param instanceId  实例id
     * @param method 方法
     * @param args 参数 json字符串
     * @return 返回json对象字符串
     */
    @JavascriptInterface
    public String exec(String pluginId, String instanceId, final String method, String args) {
        JSONArray jsargs = null;
        JSONObject ret = new JSONObject();
        Log.d(TAG, "Js -> Native [action: " + method + ", args:" + args + "] pluginId:" + pluginId + " instanceId:" + instanceId);
        try {
            if (args != null) {
                // Args must be JSON array text such as [1,"a"]; a parse error jumps to the catch
                // and the call returns "{}" without dispatching. Null args pass a null array to
                // the plugin.
                jsargs = new JSONArray(args);
            }
            HermesPluginResult pluginResult = pluginManager.execute(pluginId, instanceId, method, jsargs);
            ret.put("innerCode", pluginResult.getCode());
            // org.json drops keys whose value is null, so null data or a null message leaves that
            // key out.
            ret.put("data", pluginResult.getData());
            ret.put("message", pluginResult.getMessage());
        }catch (Exception e){
            // A null pluginResult, which the base exec returns, also lands here and yields "{}".
            e.printStackTrace();
        }
        return ret.toString();
    }

}
