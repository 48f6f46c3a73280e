/*
 * Keeps three strings with a getter and setter each; the values are stored as given, with no
 * parsing, checks or defaults beyond null.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The WangPOS terminal as its service describes it (WeiposImpl.getDeviceInfo JSON). */
public class WPOSDeviceInfo implements Serializable {
    private String sn;
    private String model;
    private String version;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
