/*
 * Handles the outcome of the completion request for this flow. Timeout and failure send a "fail"
 * result bundle to the listener, with the signature marked "unUpload". On success, the
 * "needSignPic" string from the bundle given at construction decides the next step. "0" finishes
 * at once with a success bundle, and every other value opens the voucher screen with mode 5.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.os.Bundle;

import com.chinaums.mpos.activity.ThirdPartyWrapActivity;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayResponse;

// When request failed, we need to tell the activity which called us

	public class PreAuthFinCallback extends DefaultCallback {

		final ThirdPartyWrapActivity activity;
		private final Bundle bundle;

		public PreAuthFinCallback(ThirdPartyWrapActivity activity,
				Bundle bundle) {
			this.activity = activity;
			this.bundle = bundle;
		}

		@Override
		public void onTimeout(Context context) {
			Bundle result = new Bundle();
			result.putString("preAuthFinStatus", "fail");
			result.putString("resultStatus", "timeout");
			result.putString("printStatus", "fail");
			// The signature is reported as not uploaded on every path that skips the voucher
			// screen.
			result.putString("signatureStatus", "unUpload");
			result.putString("resultInfo", "交易超时，请以实际交易状态为准");
			ThirdPartyWrapActivity.sendResultToListener(activity, result);
		}

		@Override
		public void onSuccess(Context context, BaseResponse response) {
			PayResponse pay = (PayResponse) response;
			TransactionInfo ti = new TransactionInfo();
			ti.payResponse = pay;
			ti.orderId = pay.orderId;
			Bundle result = null;

			// A missing or non-numeric value makes parseInt throw, so needSignPic stays -1 and
			// takes the default branch. For example "0" finishes at once, while "1" or null goes
			// to the voucher.
			String needSignPicStr = bundle.getString("needSignPic");
			int needSignPic = -1;
			try {
				needSignPic = Integer.parseInt(needSignPicStr);
			} catch (Exception e) {
			}
			switch (needSignPic) {
			case 0:
				// Finishes without a voucher, so printStatus is "unPrint" and signatureStatus is
				// "unUpload" even though the transaction succeeded.
				result = new Bundle();
				result.putString("orderId", pay.orderId);
				result.putString("memo", pay.memo);
				result.putString("resultStatus", "success");
				result.putString("preAuthFinStatus", "success");
				result.putString("printStatus", "unPrint");
				result.putString("signatureStatus", "unUpload");
				result.putString("resultInfo", "success");
				ti.payResponse = pay;
				result.putString("callListener", "www.payment.example");
				// Hands both the result bundle and the transaction to the activity, which
				// completes the flow from here.
				ThirdPartyWrapActivity.fillResultAndFinishFrom(activity, result, ti);
				break;
			default:
				// Mode 5 picks this flow's voucher screen.
				ThirdPartyWrapActivity.startVoucherActivityFrom(activity, ti, 5);
				break;
			}

		}

		@Override
		public void onFail(Context context, String stateCode, String message,
				BaseResponse response) {
			Bundle result = new Bundle();
			// 失败结果
			result.putString("resultStatus", "fail");
			result.putString("preAuthFinStatus", "fail");
			result.putString("printStatus", "fail");
			result.putString("signatureStatus", "unUpload");
			// The failure message from the request is passed on unchanged.
			result.putString("resultInfo", message);
			ThirdPartyWrapActivity.sendResultToListener(activity, result);
		}
	}
