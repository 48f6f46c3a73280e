package com.chinaums.mpos;

import android.content.Context;

import com.chinaums.mpos.activity.acquire.BoxSwipeActivity;
import com.chinaums.mpos.net.base.BaseResponse;

import java.util.Hashtable;

/**
 * Reply to uploading the reader's IC result (TC, script and reversal data). A reader still
 * waiting for the host's answer (confirmPending, set by PayCallback) is confirmed first; then the
 * flow ends as the reader's result said: a failure that was reversed ends as failed.
 */
public class OnlineResultCallback extends DefaultCallback {

	final BoxSwipeActivity activity;
	private final boolean isFailure;
	private final Hashtable<String, String> resp;

	public OnlineResultCallback(BoxSwipeActivity activity, boolean isFailure, Hashtable<String, String> resp) {
		this.activity = activity;
		this.isFailure = isFailure;
		this.resp = resp;
	}

	private void confirmReader() {
		if (BoxSwipeActivity.isConfirmPending(activity)) {
			BoxSwipeActivity.setConfirmPending(activity, false);
			BoxSwipeActivity.getSwipeIcc(activity).confirmTransaction();
		}
	}

	@Override
	public void onTimeout(Context context) {
		confirmReader();
		BoxSwipeActivity.cancelWithFailure(activity, "IC卡结果上送超时");
	}

	@Override
	public void onSuccess(Context context, BaseResponse baseResponse) {
		confirmReader();
		BoxSwipeActivity.handleReversalResult(activity, isFailure, resp);
	}

	@Override
	public void onFail(Context context, String errorCode, String errorMessage, BaseResponse baseResponse) {
		confirmReader();
		BoxSwipeActivity.cancelWithFailure(activity, "IC卡结果上送出错：" + errorMessage);
	}
}
