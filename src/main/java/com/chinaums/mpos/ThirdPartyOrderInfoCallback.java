/*
 * Turns the outcome of the order query into one result bundle for the caller; each of the three
 * paths calls sendResultToListener once. Timeout and failure carry only resultStatus and
 * resultInfo, while success adds the order's fields.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.os.Bundle;

import com.chinaums.mpos.activity.ThirdPartyWrapActivity;
import com.chinaums.mpos.net.action.ThirdPartyGetOrderInfoAction.Response;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * Order query of function 1002: the front server's state of the order goes back as payState.
 */
public class ThirdPartyOrderInfoCallback extends DefaultCallback {

	final ThirdPartyWrapActivity activity;

	public ThirdPartyOrderInfoCallback(ThirdPartyWrapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeout(Context context) {
		Bundle result = new Bundle();
		result.putString("resultStatus", "timeout");
		result.putString("resultInfo", "网络连接超时");
		ThirdPartyWrapActivity.sendResultToListener(activity, result);
	}

	@Override
	public void onSuccess(Context context, BaseResponse baseResponse) {
		// The response must be the order-info Response, or the cast throws ClassCastException.
		Response response = (Response) baseResponse;
		Bundle result = new Bundle();
		result.putString("resultStatus", "success");
		result.putString("resultInfo", "success");
		// The state goes out unchanged; the other order callbacks treat "1" as paid and "0" as
		// unpaid.
		result.putString("payState", response.orderState);
		result.putString("orderId", response.orderId);
		result.putString("merOrderId", response.merOrderId);
		result.putString("amount", response.orderAmt);
		result.putString("orderTime", response.orderTime);
		// The account goes through BundleUtil.maskAccount instead of going out as received.
		result.putString("pAccount", BundleUtil.maskAccount(response.pAccount));
		ThirdPartyWrapActivity.sendResultToListener(activity, result);
	}

	@Override
	public void onFail(Context context, String code, String message, BaseResponse response) {
		Bundle result = new Bundle();
		result.putString("resultStatus", "fail");
		// The server's message is passed on as resultInfo.
		result.putString("resultInfo", message);
		ThirdPartyWrapActivity.sendResultToListener(activity, result);
	}
}
