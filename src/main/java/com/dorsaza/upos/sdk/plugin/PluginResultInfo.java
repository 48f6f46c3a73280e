/*
 * Plain mutable holder for a result label, an integer code, a string value and an integer flag;
 * the ints stay 0 and the strings null until set.
 */
package com.dorsaza.upos.sdk.plugin;

public class PluginResultInfo {
    private String label;
    private int code;
    private String value;
    private int flag;
    public void setLabel(String label){
        this.label = label;
    }
    public String getLabel(){
        return label;
    }

    public void setCode(int code){
        this.code = code;
    }

    public int getCode(){
        return code;
    }

    public void setValue(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }

    public void setFlag(int flag){
        this.flag = flag;
    }

    public int getFlag(){
        return flag;
    }
}
