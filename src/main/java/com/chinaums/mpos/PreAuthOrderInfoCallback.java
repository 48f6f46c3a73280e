package com.chinaums.mpos;

import android.content.Context;
import android.os.Bundle;

import com.chinaums.mpos.activity.ThirdPartyWrapActivity;
import com.chinaums.mpos.activity.ThirdPartyWrapActivity.ORDER_TYPE;
import com.chinaums.mpos.net.action.ThirdPartyGetOrderInfoAction.Response;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * A booked pre-authorisation is read back before the card step: only an order the front server
 * holds as unpaid goes on to startBankCardCollect; anything else ends the call as a failed
 * pre-authorisation.
 */
public class PreAuthOrderInfoCallback extends DefaultCallback {

	final ThirdPartyWrapActivity activity;
	private final Bundle bundle;

	public PreAuthOrderInfoCallback(ThirdPartyWrapActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	@Override
	public void onTimeout(Context context) {
		ThirdPartyWrapActivity.putOrderFailureFrom(activity, new Bundle(), ORDER_TYPE.ORDER_PREAUTH, "timeout",
				"网络连接超时");
	}

	@Override
	public void onSuccess(Context context, BaseResponse baseResponse) {
		Response response = (Response) baseResponse;
		if (!"0".equals(response.orderState)) {
			ThirdPartyWrapActivity.putOrderFailureFrom(activity, new Bundle(), ORDER_TYPE.ORDER_PREAUTH, "fail",
					"订单状态有误");
			return;
		}
		bundle.putString("orderId", response.orderId);
		activity.startBankCardCollect(bundle);
	}

	@Override
	public void onFail(Context context, String code, String message, BaseResponse response) {
		ThirdPartyWrapActivity.putOrderFailureFrom(activity, new Bundle(), ORDER_TYPE.ORDER_PREAUTH, "fail", message);
	}
}
