/*
 * Runnable that starts DeviceManagerActivity with PLUGIN_TYPE printTicket for a result under
 * request code 154 on the bill printing activity. Unlike the print-sign tasks, it dismisses no
 * progress dialog first.
 */
package com.chinaums.mpos;

import android.content.Intent;

import com.chinaums.mpos.activity.acquire.PrintBillActivity;
import com.chinaums.mpos.activity.management.DeviceManagerActivity;

public class OpenTicketPluginTask implements Runnable {

    final PrintBillActivity activity;

    public OpenTicketPluginTask(PrintBillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.activity, DeviceManagerActivity.class);
        intent.putExtra("PLUGIN_TYPE", "printTicket");
        this.activity.startActivityForResult(intent, 154);
    }

}
