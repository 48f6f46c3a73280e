package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;
import com.chinaums.mpos.net.action.ThirdPartyGetOrderInfoAction.Response;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * The order read again after a pay request without answer: a paid order (state "1") ends the
 * flow as paid, any other state as not paid. Without an answer the outcome stays unknown.
 */
public class OrderInfoResultCallback extends DefaultCallback {

	final BoxSwipeActivity activity;

	public OrderInfoResultCallback(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeout(Context context) {
		BoxSwipeActivity.cancelWithFailure(activity, "交易超时，请以实际交易状态为准");
	}

	@Override
	public void onSuccess(Context context, BaseResponse baseResponse) {
		Response response = (Response) baseResponse;
		if ("1".equals(response.orderState)) {
			BoxSwipeActivity.finishOk(activity);
		} else {
			BoxSwipeActivity.finishWithDesc(activity, "交易失败");
		}
	}

	@Override
	public void onFail(Context context, String errorCode, String errorMessage, BaseResponse baseResponse) {
		BoxSwipeActivity.cancelWithFailure(activity, "交易超时，请以实际交易状态为准");
	}
}
