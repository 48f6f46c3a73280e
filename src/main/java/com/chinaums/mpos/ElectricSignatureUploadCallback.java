/*
 * Handles the result of a signature upload. Timeout, success and failure all do the same two
 * steps: delete the cached signature bitmap file named in the activity's transaction info, then
 * finish the activity with its default result.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;
import com.chinaums.mpos.net.base.BaseResponse;

public class ElectricSignatureUploadCallback extends DefaultCallback {

    final ElectricSignatureMsgActivity activity;

    public ElectricSignatureUploadCallback(ElectricSignatureMsgActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTimeout(Context context) {
        // Deletion comes before finishing, and the file is removed whatever the outcome, so no
        // local signature file remains after any of the three callbacks.
        BitmapFileCache.getInstance().deleteFile(ElectricSignatureMsgActivity.getTransactionInfo(this.activity).signFile);
        ElectricSignatureMsgActivity.finishWithDefaultResult(this.activity);
    }

    @Override
    public void onSuccess(Context context, BaseResponse response) {
        BitmapFileCache.getInstance().deleteFile(ElectricSignatureMsgActivity.getTransactionInfo(this.activity).signFile);
        ElectricSignatureMsgActivity.finishWithDefaultResult(this.activity);
    }

    @Override
    public void onFail(Context context, String code, String message, BaseResponse response) {
        BitmapFileCache.getInstance().deleteFile(ElectricSignatureMsgActivity.getTransactionInfo(this.activity).signFile);
        ElectricSignatureMsgActivity.finishWithDefaultResult(this.activity);
    }
}
