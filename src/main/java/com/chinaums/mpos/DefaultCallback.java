/*
 * Base callback that shows timeout and failure messages in a dialog and leaves onSuccess to
 * subclasses.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.net.base.BaseResponse;

/**
 * Default callback.
 * 
 */
public abstract class DefaultCallback implements Callback {

    @Override
    public void onTimeout(Context ctx) {
        DialogUtil.showMessage(ctx, "网络连接超时");
    }

    @Override
    public void onFail(Context ctx, String code, String msg, BaseResponse response) {
        // msg may be null when an exception had no message.
        DialogUtil.showMessage(ctx, msg);
    }

}
