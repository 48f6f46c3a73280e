/*
 * Handles the order-info reply for a BoxSwipeActivity. On success it copies the server time and
 * order amount from the response into the activity and then starts the card check. A timeout or
 * failure finishes the activity with a message.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;
import com.chinaums.mpos.net.action.ThirdPartyGetOrderInfoAction.Response;
import com.chinaums.mpos.net.base.BaseResponse;

public class OrderInfoCallback extends DefaultCallback {

	final BoxSwipeActivity activity;

	public OrderInfoCallback(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeout(Context context) {
		BoxSwipeActivity.finishWithDesc(activity, "网络连接超时");
	}

	@Override
	public void onSuccess(Context context, BaseResponse baseResponse) {
		Response response = (Response) baseResponse;
		// When the transaction type is 3, the order must be in state "1". Any other state,
		// including null, stops with the already-revoked message before the time or amount is
		// changed.
		if (BoxSwipeActivity.getTransactionInfo(activity).transactionType == 3 && !"1".equals(response.orderState)) {
			BoxSwipeActivity.finishWithDesc(activity, "该笔订单已撤销，不能再进行撤销操作");
			return;
		}
		// Only the first 14 characters of serverTime are kept, so it must be at least 14 long or
		// substring throws. orderAmt must parse as an int, or NumberFormatException is thrown.
		BoxSwipeActivity.setTerminalTime(activity, response.serverTime.substring(0, 14));
		BoxSwipeActivity.getTransactionInfo(activity).amount = Integer.parseInt(response.orderAmt);
		BoxSwipeActivity.startCardCheckFor(activity);
	}

	@Override
	public void onFail(Context context, String errorCode, String errorMessage, BaseResponse baseResponse) {
		BoxSwipeActivity.finishWithDesc(activity, errorMessage);
	}
}
