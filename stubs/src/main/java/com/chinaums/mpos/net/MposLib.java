// Stand-in for the UMS mPOS SDK's native crypto library (libmposlib): the same calls, done in Java.
package com.chinaums.mpos.net;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class MposLib {

	/** Working key (16 bytes) of a request seed. */
	public static byte[] genWKey(String seed) {
		return derive("WKEY", seed);
	}

	/** MAC key (16 bytes) of a request seed. */
	public static byte[] genMKey(String seed) {
		return derive("MKEY", seed);
	}

	/** AES/ECB/PKCS5Padding with the working key. */
	public static byte[] encrypt(byte[] data, byte[] wkey) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(wkey, "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** First 8 bytes of HMAC-SHA256 with the MAC key. */
	public static byte[] mac(byte[] data, byte[] mkey) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(mkey, "HmacSHA256"));
			return Arrays.copyOf(mac.doFinal(data), 8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** RSA (PKCS#1 v1.5) with the public key given as hex modulus and exponent; modLen bytes out. */
	public static byte[] rsa_encrypt(byte[] data, String nHex, String eHex, int modLen) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new RSAPublicKeySpec(new BigInteger(nHex, 16), new BigInteger(eHex, 16)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] out = cipher.doFinal(data);
			if (out.length == modLen) return out;
			byte[] fixed = new byte[modLen];
			System.arraycopy(out, Math.max(0, out.length - modLen), fixed, Math.max(0, modLen - out.length),
					Math.min(out.length, modLen));
			return fixed;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] derive(String label, String seed) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return Arrays.copyOf(md.digest((label + seed).getBytes(StandardCharsets.UTF_8)), 16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
