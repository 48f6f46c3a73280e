/*
 * Runnable that dismisses any progress dialog and then opens DeviceManagerActivity with
 * PLUGIN_TYPE set to printSign, for a result under request code 154. Its body matches
 * OpenPrintSignPluginTask, so results from both arrive with the same request code.
 */
package com.chinaums.mpos;

import android.content.Intent;

import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;
import com.chinaums.mpos.activity.management.DeviceManagerActivity;

public class OpenPrintSignPluginRetryTask implements Runnable {
    final ElectricSignatureMsgActivity activity;

    public OpenPrintSignPluginRetryTask(ElectricSignatureMsgActivity activity) {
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
