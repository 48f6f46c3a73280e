package com.chinaums.mpos;

import android.util.Base64;

/**
 * The signature picture as the front server takes it (SendReceiptSignAction.signData): the PNG
 * bytes in Base64, on one line.
 */
public class SignatureEncoder {

	public static String encode(byte[] picture) {
		if (picture == null) {
			return "";
		}
		return Base64.encodeToString(picture, Base64.NO_WRAP);
	}
}
