package com.chinaums.mpos.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chinaums.mpos.callback.MposCallback;

/**
 * Entry of the SDK. Each call starts ThirdPartyWrapActivity with the caller's bundle and the
 * function code of the call (extra "extra_args", key "functioncode"); the SDK's screens hand the
 * result bundle back through callResultListener, which passes it to the callback of that call
 * once.
 */
public class UmsMposManager {

	public static final int FUNCTION_QUERY_ORDER = 1002;
	public static final int FUNCTION_REPRINT = 1003;
	public static final int FUNCTION_VOID = 1004;
	public static final int FUNCTION_SET_DEVICE = 1007;
	public static final int FUNCTION_GET_DEVICE_ID = 1009;
	public static final int FUNCTION_PAY = 1012;

	private static UmsMposManager instance;

	private MposCallback callback;

	private UmsMposManager() {
	}

	public static synchronized UmsMposManager getInstance() {
		if (instance == null) instance = new UmsMposManager();
		return instance;
	}

	public void pay(Context context, Bundle bundle, MposCallback callback) {
		start(context, bundle, FUNCTION_PAY, callback);
	}

	public void cancelTransaction(Context context, Bundle bundle, MposCallback callback) {
		start(context, bundle, FUNCTION_VOID, callback);
	}

	public void showTransactionInfoAndSign(Context context, Bundle bundle, MposCallback callback) {
		start(context, bundle, FUNCTION_REPRINT, callback);
	}

	public void queryOrderInfo(Context context, Bundle bundle, MposCallback callback) {
		start(context, bundle, FUNCTION_QUERY_ORDER, callback);
	}

	public void getDeviceId(Context context, Bundle bundle, MposCallback callback) {
		start(context, bundle, FUNCTION_GET_DEVICE_ID, callback);
	}

	public void setDevice(Context context, Bundle bundle, MposCallback callback) {
		start(context, bundle, FUNCTION_SET_DEVICE, callback);
	}

	private void start(Context context, Bundle bundle, int functionCode, MposCallback callback) {
		this.callback = callback;
		Bundle args = bundle == null ? new Bundle() : new Bundle(bundle);
		args.putInt("functioncode", functionCode);
		Intent intent = new Intent();
		intent.setClassName(context, "com.chinaums.mpos.activity.ThirdPartyWrapActivity");
		intent.putExtra("extra_args", args);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Hands a result to the callback of the call in progress; later results have no receiver. */
	public void callResultListener(Bundle result) {
		MposCallback cb = callback;
		callback = null;
		if (cb != null) {
			cb.umsTransactionResult(result);
		}
	}
}
