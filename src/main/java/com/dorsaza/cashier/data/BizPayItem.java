package com.dorsaza.cashier.data;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dorsaza.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** A pay channel of the master control: pays through AppHelper.callTrans, the result comes back in the activity's onActivityResult. */
public class BizPayItem extends PayEntry {
    protected final Activity activity;
    protected final String appName;
    protected final String transId;

    public BizPayItem(Activity activity, Bitmap icon, String name, String appName, String transId) {
        super(icon, name);
        this.activity = activity;
        this.appName = appName;
        this.transId = transId;
    }

    @Override
    public void pay(String tranData) {
        AppHelper.callTrans(activity, appName, transId, toJson(tranData));
    }

    /** The transaction JSON; an empty or unreadable text gives an empty object. */
    static JSONObject toJson(String tranData) {
        if (tranData != null && tranData.length() > 0) {
            try {
                return new JSONObject(tranData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
