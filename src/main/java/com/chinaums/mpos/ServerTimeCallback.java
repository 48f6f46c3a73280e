/*
 * Handles the server-time reply for a BoxSwipeActivity. On success it appends "00" to the server
 * time to form the terminal time, sets the amount to zero and starts the card check. A timeout or
 * failure runs the base class handling first and then finishes the activity with a message.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;
import com.chinaums.mpos.net.action.GetServerTimeAction.GetServerTimeResponse;
import com.chinaums.mpos.net.base.BaseResponse;

public class ServerTimeCallback extends DefaultCallback {

	final BoxSwipeActivity activity;

	public ServerTimeCallback(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeout(Context context) {
		super.onTimeout(context);
		BoxSwipeActivity.finishWithDesc(activity, "网络连接超时");
	}

	@Override
	public void onSuccess(Context context, BaseResponse baseResponse) {
		GetServerTimeResponse response = (GetServerTimeResponse) baseResponse;
		// Appending "00" adds two characters. For example, a 12-character value becomes 14, the
		// same length OrderInfoCallback keeps from its server time.
		BoxSwipeActivity.setTerminalTime(activity, response.ServerTime + "00");
		BoxSwipeActivity.getTransactionInfo(activity).amount = 0;
		BoxSwipeActivity.startCardCheckFor(activity);
	}

	@Override
	public void onFail(Context context, String errorCode, String errorMessage, BaseResponse baseResponse) {
		super.onFail(context, errorCode, errorMessage, baseResponse);
		BoxSwipeActivity.finishWithDesc(activity, errorMessage);
	}
}
