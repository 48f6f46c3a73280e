/*
 * Holds the app-check answer as six strings with matching getters and setters and no logic of its
 * own, so comparing versions or choosing between a prompt and a forced upgrade is left to the code
 * that reads it.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The newest app version (api/app/check); the two flags are "0" or "1". */
public class UpdateVersionBean implements Serializable {
    private String newestVersion;
    /**
     * Both flags are text, not booleans: a reader compares strings, and a flag absent from the
     * answer stays null rather than "0".
     */
    private String isPromptUpgrade;
    private String isForceUpgrade;
    private String versionDescript;
    private String url;
    private String imageHost;

    public String getNewestVersion() {
        return newestVersion;
    }

    public void setNewestVersion(String newestVersion) {
        this.newestVersion = newestVersion;
    }

    public String getIsPromptUpgrade() {
        return isPromptUpgrade;
    }

    public void setIsPromptUpgrade(String isPromptUpgrade) {
        this.isPromptUpgrade = isPromptUpgrade;
    }

    public String getIsForceUpgrade() {
        return isForceUpgrade;
    }

    public void setIsForceUpgrade(String isForceUpgrade) {
        this.isForceUpgrade = isForceUpgrade;
    }

    public String getVersionDescript() {
        return versionDescript;
    }

    public void setVersionDescript(String versionDescript) {
        this.versionDescript = versionDescript;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageHost() {
        return imageHost;
    }

    public void setImageHost(String imageHost) {
        this.imageHost = imageHost;
    }
}
