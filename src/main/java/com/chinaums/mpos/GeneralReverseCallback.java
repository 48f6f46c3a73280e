package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * Reply to the reversal sent after a pay request timed out: the payment is undone, so the flow
 * ends as failed and reversed; without an answer nobody knows what happened to it.
 */
public class GeneralReverseCallback extends DefaultCallback {

	final BoxSwipeActivity activity;

	public GeneralReverseCallback(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeout(Context context) {
		BoxSwipeActivity.cancelWithFailure(activity, "交易超时，请以实际交易状态为准");
	}

	@Override
	public void onSuccess(Context context, BaseResponse baseResponse) {
		BoxSwipeActivity.handleReversalResult(activity, true, null);
	}

	@Override
	public void onFail(Context context, String errorCode, String errorMessage, BaseResponse baseResponse) {
		BoxSwipeActivity.cancelWithFailure(activity, "交易超时，请以实际交易状态为准");
	}
}
