package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayResponse;

/**
 * Void reply (transaction type 3). The reader was confirmed before the request went out, so the
 * reply only settles the screen: the voided sale's slip on success, the server's message
 * otherwise.
 */
public class AcquireCancelIcCallback extends DefaultCallback {

	final BoxSwipeActivity activity;

	public AcquireCancelIcCallback(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeout(Context context) {
		BoxSwipeActivity.cancelWithFailure(activity, "交易超时，请以实际交易状态为准");
	}

	@Override
	public void onSuccess(Context context, BaseResponse baseResponse) {
		BoxSwipeActivity.getTransactionInfo(activity).payResponse = (PayResponse) baseResponse;
		BoxSwipeActivity.finishOk(activity);
	}

	@Override
	public void onFail(Context context, String errorCode, String errorMessage, BaseResponse baseResponse) {
		BoxSwipeActivity.getTransactionInfo(activity).payResponse = (PayResponse) baseResponse;
		BoxSwipeActivity.finishWithDesc(activity, errorMessage);
	}
}
