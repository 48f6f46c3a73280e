package com.dorsaza.upos.sdk.externalEquipment;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * Result callback for showExScreenSignature. The manager always wraps it in
 * MainThreadSignListener.
 */
public interface OnSignListener extends SdkListener {

	/**
	 * 展示扩展屏签名结果/View the signature results on the extension screen
	 *
	 * @param retCode 返回码  | Response Code
	 * @param signBitmap 签名  | Signature
	 *
	 */
	void onResult(int retCode, byte[] signBitmap);
}
