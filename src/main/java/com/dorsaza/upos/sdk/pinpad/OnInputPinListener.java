package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * Wrap an implementation in MainThreadPinListener to have both callbacks run on the main thread.
 */
public interface OnInputPinListener extends SdkListener {
	/**
	 * 输入密码按键回调
	 * @param key 按键的值
	 */
	void onInputKey(byte key);

	/**
	 * 输入密码结束回调
	 * @param retCode 返回值 成功/失败
	 * @param data 输入密码结果数据
	 */
	void onPinResult(int retCode, byte[] data);
}
