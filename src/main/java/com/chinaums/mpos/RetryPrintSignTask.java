/*
 * Runnable that dismisses any progress dialog, sets the need-connect-prompt flag, then performs a
 * click on the send button. Setting the flag first means the restarted send flow sees it.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;

public class RetryPrintSignTask implements Runnable {
    final ElectricSignatureMsgActivity activity;

    public RetryPrintSignTask(ElectricSignatureMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DialogUtil.dismissProgressDialog();
        ElectricSignatureMsgActivity.setNeedConnectPrompt(this.activity, true);
        ElectricSignatureMsgActivity.getSendButton(this.activity).performClick();
    }
}
