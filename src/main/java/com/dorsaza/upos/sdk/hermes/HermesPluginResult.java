/*
 * Value object carrying a plugin call's result code, data and message back to HermesToNative,
 * which copies all three into the JSON returned to JavaScript. The no-arg constructor leaves code
 * 0 and data and message null.
 */
package com.dorsaza.upos.sdk.hermes;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于封装插件的返回值对照
 */

public class HermesPluginResult {
    private int code;
    /**
     * Held as Object so that a JSONObject, JSONArray, String or boolean set here is nested in the
     * reply with its own type rather than turned into text.
     */
    private Object data;
    private String message;

    public HermesPluginResult(){

    }

    public HermesPluginResult(int code){
        this.code = code;
    }

    public HermesPluginResult(int code, String data){
        this.code = code;
        this.data = data;
    }

    public HermesPluginResult(int code, String data, String message){
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public void setCode(int code){
        this.code = code;
    }

    public int getCode(){
        return this.code;
    }

    public void setData(String data){
        this.data = data;
    }

    public void setData(JSONObject data){
        this.data = data;
    }

    public void setData(JSONArray data){
        this.data = data;
    }

    public void setData(boolean data){
        this.data = data;
    }

    public Object getData(){
        return this.data;
    }

    public void setMessage(String message){
        this.message = message;
    }

    public String getMessage(){
        return this.message;
    }
}
