package com.dorsaza.synthpayplugin.data;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dorsaza.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pay channel of the master control (appName, and transId, the business it calls). Pays through
 * AppHelper.callTrans; the result comes back to the activity under AppHelper.TRANS_REQUEST_CODE.
 */
public class ItemPayEntry extends PayEntry {
    private final Activity activity;
    private final String appName;
    private final String transId;

    public ItemPayEntry(Activity activity, Bitmap icon, String name, String appName, String transId) {
        super(icon, name);
        this.activity = activity;
        this.appName = appName;
        this.transId = transId;
    }

    public String getAppName() {
        return appName;
    }

    public String getBizName() {
        return transId;
    }

    @Override
    public void pay(String transData) {
        JSONObject data = new JSONObject();
        if (transData != null && transData.length() > 0) {
            try {
                data = new JSONObject(transData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppHelper.callTrans(activity, appName, transId, data);
    }
}
