/*
 * Runnable that dismisses any progress dialog, sets the activity's need-connect-prompt flag and
 * simulates a tap on its send button. The send flow then restarts with that flag already true; the
 * body matches RetryPrintSignTask.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;

public class RetryPrintSignSecondTask implements Runnable {
    final ElectricSignatureMsgActivity activity;

    public RetryPrintSignSecondTask(ElectricSignatureMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DialogUtil.dismissProgressDialog();
        ElectricSignatureMsgActivity.setNeedConnectPrompt(this.activity, true);
        ElectricSignatureMsgActivity.getSendButton(this.activity).performClick();
    }
}
