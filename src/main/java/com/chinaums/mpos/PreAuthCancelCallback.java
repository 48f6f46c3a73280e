/*
 * Handles the outcome of the cancel request for this flow. Timeout and failure each build a result
 * bundle with preAuthCancelStatus set to "fail" and send it to the listener through
 * ThirdPartyWrapActivity. Success wraps the PayResponse in a TransactionInfo and opens the voucher
 * screen with mode 6.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.os.Bundle;

import com.chinaums.mpos.activity.ThirdPartyWrapActivity;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayResponse;

// When request failed, we need to tell the activity which called us
	
	public class PreAuthCancelCallback extends DefaultCallback {

		final ThirdPartyWrapActivity activity;
		public PreAuthCancelCallback(ThirdPartyWrapActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onTimeout(Context context) {
			Bundle result = new Bundle();
			// Both failure paths set this key to "fail". resultStatus is what tells a timeout
			// apart from a rejection, and resultInfo asks the user to check the real transaction
			// status.
			result.putString("preAuthCancelStatus", "fail");		//定义这个值，看是成功还是失败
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
			
			// Mode 6 picks this flow's voucher. The sibling callbacks pass 5 and 7.
			ThirdPartyWrapActivity.startVoucherActivityFrom(activity, ti, 6);
		}

		@Override
		public void onFail(Context context, String stateCode, String message, BaseResponse response) {
			Bundle result = new Bundle();
			// 失败结果
			result.putString("preAuthCancelStatus", "fail");
			result.putString("resultStatus", "fail");
			result.putString("printStatus", "fail");
			// The failure message is passed to the listener unchanged.
			result.putString("resultInfo", message);
			ThirdPartyWrapActivity.sendResultToListener(activity, result);
		}
	}
