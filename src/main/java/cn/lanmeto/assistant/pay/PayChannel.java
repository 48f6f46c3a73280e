/*
 * Base class for payment channels. A subclass fixes its pay-type tag in the constructor and a
 * caller registers a listener. The caller then calls toPay, and the channel reports back through
 * the listener along with its tag.
 */
package cn.lanmeto.assistant.pay;

import android.app.Activity;

public abstract class PayChannel {

	protected Activity mActivity;

	/**
	 * Pay-type code passed back in every listener callback, so one listener can tell the channels
	 * apart.
	 */
	protected int mTag;

	protected OnPayChannelListener mListener;

	public static String TAG_PAYINFO = "remark";

	public PayChannel(Activity activity, int tag) {
		mTag = tag;
		mActivity = activity;
	}

	public abstract boolean toPay(String payInfoString);

	public void setOnPayChannelListener(OnPayChannelListener listener) {
		mListener = listener;
	}

	public int getTag() {
		return mTag;
	}

	public interface OnPayChannelListener {
		public void onPayChannelResponse(boolean isSuccess, int tag, Object resultObj, boolean isUserCanceled, String payInfoString);
	}
}
