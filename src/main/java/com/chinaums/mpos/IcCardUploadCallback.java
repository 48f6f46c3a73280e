/*
 * Handles the reply to uploading an IC card result for a BoxSwipeActivity. Success confirms the
 * transaction on the card reader and then requests order info. A failure that still carries a
 * response body is handled exactly like success. Only a failure with no response, or a timeout,
 * cancels with failure.
 */
package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;
import com.chinaums.mpos.net.base.BaseResponse;

public class IcCardUploadCallback extends DefaultCallback {

	final BoxSwipeActivity activity;

	public IcCardUploadCallback(BoxSwipeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeout(Context context) {
		BoxSwipeActivity.cancelWithFailure(activity, "IC卡结果上送超时");
	}

	@Override
	public void onSuccess(Context context, BaseResponse baseResponse) {
		BoxSwipeActivity.getSwipeIcc(activity).confirmTransaction();
		BoxSwipeActivity.requestOrderInfoFor(activity);
	}

	@Override
	public void onFail(Context context, String errorCode, String errorMessage,
			BaseResponse baseResponse) {
		if (baseResponse != null) {
			BoxSwipeActivity.getSwipeIcc(activity).confirmTransaction();
			BoxSwipeActivity.requestOrderInfoFor(activity);
			return;
		}
		BoxSwipeActivity.cancelWithFailure(activity, "IC卡结果上送出错：");
	}
}
