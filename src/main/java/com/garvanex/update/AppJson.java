package com.garvanex.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's record of an app, as the update service sends it in JSON: package name, version
 * code and version name. A missing or unreadable record leaves the fields empty (version code -1).
 */
public class AppJson {
    private String packageName;
    private int versionCode = -1;
    private String versionName;

    public AppJson(String json) {
        if (json == null || json.length() == 0) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            packageName = obj.optString("packageName", null);
            versionCode = obj.optInt("versionCode", -1);
            versionName = obj.optString("versionName", null);
        } catch (JSONException e) {
            MyLog.e("AppJson: " + e.getMessage());
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
