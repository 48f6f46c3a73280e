/*
 * Holds a patch offer's fields with plain get and set pairs. Every value is kept as given.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The hot-fix patch on offer (api/ioshotfix/android/check); open 1 means the patch applies. */
public class PatchInfo implements Serializable {
    private String mobile;
    /**
     * An int flag, 0 until set, so an unset offer does not match 1.
     */
    private int open;
    /**
     * The version is kept as text, so comparing versions as strings puts "10" before "9".
     */
    private String patchVersion;
    private String path;
    private String key;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
