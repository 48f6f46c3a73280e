package com.chinaums.mpos;

import android.os.Bundle;

import com.chinaums.mpos.activity.ThirdPartyWrapActivity;

/**
 * "取消" in the no-reader dialog of ThirdPartyWrapActivity: the call ends with resultStatus
 * "fail".
 */
public class DialogCancelListener implements Runnable {

	final ThirdPartyWrapActivity activity;

	public DialogCancelListener(ThirdPartyWrapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Bundle result = new Bundle();
		result.putString("resultStatus", "fail");
		result.putString("resultInfo", "请先连接易POS");
		ThirdPartyWrapActivity.sendResultToListener(activity, result);
	}
}
