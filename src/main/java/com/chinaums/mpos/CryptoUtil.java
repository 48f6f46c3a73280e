package com.chinaums.mpos;

import com.chinaums.mpos.net.MposLib;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the front server's answers. The server encrypts an answer with the working key of the
 * request it answers: the session's key when a user is signed in, otherwise the key MposLib derives
 * from the request's seed. The cipher is the one MposLib.encrypt uses (AES/ECB/PKCS5Padding).
 */
public class CryptoUtil {

	public static byte[] decrypt(byte[] data, String seed) throws Exception {
		if (data == null || data.length == 0) {
			return data;
		}
		byte[] wkey = SessionHolder.hasUser() ? SessionKeyStore.getWorkingKey() : MposLib.genWKey(seed);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(wkey, "AES"));
		return cipher.doFinal(data);
	}
}
