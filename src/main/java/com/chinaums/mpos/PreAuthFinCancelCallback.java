/*
 * Handles the outcome of the completion-cancel request for this flow. Timeout and failure send the
 * listener a bundle with preAuthFinCancelStatus set to "fail" and printStatus set to "fail".
 * resultStatus tells the two apart. Success opens the voucher screen with mode 7, carrying the
 * order id and the full PayResponse.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.os.Bundle;

import com.chinaums.mpos.activity.ThirdPartyWrapActivity;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayResponse;

// When request failed, we need to tell the activity which called us

public class PreAuthFinCancelCallback extends DefaultCallback {

	final ThirdPartyWrapActivity activity;
	public PreAuthFinCancelCallback(ThirdPartyWrapActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onTimeout(Context context) {
		Bundle result = new Bundle();
		result.putString("preAuthFinCancelStatus", "fail");
		// "timeout" here and "fail" in onFail are the only difference the listener sees between
		// the two outcomes.
		result.putString("resultStatus", "timeout");
		result.putString("printStatus", "fail");
		result.putString("resultInfo", "交易超时，请以实际交易状态为准");
		ThirdPartyWrapActivity.sendResultToListener(activity, result);
	}
	@Override
	public void onSuccess(Context context, BaseResponse response) {
		// Assumes a PayResponse, and any other type throws ClassCastException.
		PayResponse pay = (PayResponse) response;
		TransactionInfo ti = new TransactionInfo();
		ti.orderId = pay.orderId;
		ti.payResponse = pay;
		// Mode 7 picks this flow's voucher. The related callbacks pass 5 and 6.
		ThirdPartyWrapActivity.startVoucherActivityFrom(activity, ti, 7);
	}

	@Override
	public void onFail(Context context, String stateCode, String message, BaseResponse response) {
		Bundle result = new Bundle();
		result.putString("preAuthFinCancelStatus", "fail");
		result.putString("resultStatus", "fail");
		result.putString("printStatus", "fail");
		// The failure message is passed to the listener unchanged.
		result.putString("resultInfo", message);
		ThirdPartyWrapActivity.sendResultToListener(activity, result);
	}
}
