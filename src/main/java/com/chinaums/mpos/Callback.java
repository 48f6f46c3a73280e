/*
 * Contract through which NetRequestTask reports an outcome: a timeout, a success with the parsed
 * response, or a failure with code and message.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.net.base.BaseResponse;

/**
 * Callback interface.
 * 
 */
public interface Callback {

    public void onTimeout(Context ctx);

    public void onSuccess(Context ctx, BaseResponse response);

    /**
     * On failures that do not come from a server reply, code and response are null.
     */
    public void onFail(Context ctx, String code, String msg, BaseResponse response);

}
