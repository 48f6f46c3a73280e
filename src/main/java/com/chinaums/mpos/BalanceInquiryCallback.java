/*
 * Reacts to the outcome of a balance inquiry sent for a BoxSwipeActivity. Success copies the
 * balance, card number and order id into the activity's transaction info and only then calls
 * finishOk, so those fields are set before the activity finishes. A timeout or failure ends the
 * flow with a message instead.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;
import com.chinaums.mpos.net.action.BalanceInquiryAction.BalanceInquiryResponse;
import com.chinaums.mpos.net.base.BaseResponse;

public class BalanceInquiryCallback extends DefaultCallback {

	final BoxSwipeActivity activity;

	public BalanceInquiryCallback(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeout(Context context) {
		BoxSwipeActivity.cancelWithFailure(activity, "交易超时，请以实际交易状态为准");
	}

	@Override
	public void onSuccess(Context context, BaseResponse baseResponse) {
		// The cast assumes the reply came from a balance inquiry request; any other response type
		// would throw ClassCastException here.
		BalanceInquiryResponse response = (BalanceInquiryResponse) baseResponse;
		BoxSwipeActivity.getTransactionInfo(activity).balance = response.balance;
		BoxSwipeActivity.getTransactionInfo(activity).cardNo = response.pAccount;
		BoxSwipeActivity.getTransactionInfo(activity).orderId = response.orderId;
		BoxSwipeActivity.finishOk(activity);
	}

	@Override
	public void onFail(Context context, String errorCode, String errorMessage, BaseResponse baseResponse) {
		BoxSwipeActivity.finishWithDesc(activity, errorMessage);
	}
}
