/*
 * Runnable that, when run, shows a progress dialog with a fixed connecting message over the held
 * signature activity.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;

public class ConnectingProgressTask implements Runnable {
    final ElectricSignatureMsgActivity activity;

    public ConnectingProgressTask(ElectricSignatureMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DialogUtil.showProgressDialog(this.activity, "易POS连接中", false);
    }
}
