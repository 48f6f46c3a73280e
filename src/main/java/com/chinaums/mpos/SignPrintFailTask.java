/*
 * Runnable that ends the signature screen after a print failure. It clears the signature-requested
 * flag, records print status fail, and finishes with a message asking the user to re-sign the
 * sales slip.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;

class SignPrintFailTask implements Runnable {
    final SwipeDelegate parent;

    SignPrintFailTask(SwipeDelegate delegate) {
        this.parent = delegate;
    }

    @Override
    public void run() {
        // When a signature request is already flagged, nothing is changed and the screen stays
        // open.
        if (ElectricSignatureMsgActivity.isSignatureRequested(parent.activity)) {
            return;
        }
        ElectricSignatureMsgActivity.setSignatureRequested(parent.activity, false);
        ElectricSignatureMsgActivity.setPrintStatus(parent.activity, "fail");
        ElectricSignatureMsgActivity.finishWithResultMessage(parent.activity, "打印失败，请补签签购单");
    }
}
