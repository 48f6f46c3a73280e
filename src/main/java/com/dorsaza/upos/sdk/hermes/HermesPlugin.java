/*
 * Per-instance plugin object holding the numeric id and service name that
 * HermesPluginEntry.createPlugin assigns, plus a callback context that subclasses can keep for
 * sending results later.
 */
package com.dorsaza.upos.sdk.hermes;

/**
 * 定义插件接口
 */

public class HermesPlugin extends HermesPluginBase {

    private int id;
    private String serviceName;

    private JsCallbackContext callbackContext;

    protected HermesPlugin(){

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * createPlugin sets this to the registered plugin name, not to the entry's own service name.
     */
    public void setServiceName(String serviceName){
        this.serviceName = serviceName;
    }

    public String getServiceName(){
        return this.serviceName;
    }

    protected void setCallbackContext(JsCallbackContext callbackContext){
        this.callbackContext = callbackContext;
    }

    protected JsCallbackContext getCallbackContext(){
        return this.callbackContext;
    }

}
