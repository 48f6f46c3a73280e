/*
 * Runnable that dismisses any progress dialog, then starts DeviceManagerActivity with PLUGIN_TYPE
 * printSign for a result. The signature activity receives the outcome in onActivityResult under
 * request code 154.
 */
package com.chinaums.mpos;

import android.content.Intent;

import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;
import com.chinaums.mpos.activity.management.DeviceManagerActivity;

public class OpenPrintSignPluginTask implements Runnable {
    final ElectricSignatureMsgActivity activity;

    public OpenPrintSignPluginTask(ElectricSignatureMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DialogUtil.dismissProgressDialog();
        Intent intent = new Intent(this.activity, DeviceManagerActivity.class);
        intent.putExtra("PLUGIN_TYPE", "printSign");
        this.activity.startActivityForResult(intent, 154);
    }
}
