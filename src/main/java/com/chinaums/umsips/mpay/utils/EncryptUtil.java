/*
 * Computes the request signature in three steps. The body is hashed with SHA-256, and the
 * lowercase hex digest is appended to appId, timestamp and nonce. That string is then signed with
 * HMAC-SHA256 using appKey as the key, and the result is Base64 encoded.
 */
package com.chinaums.umsips.mpay.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class EncryptUtil {
	private static final String TAG = "EncryptUtil";

	/**
	 * 生成数据摘要sha256,计算通讯包签名
	 * 
	 * @param appId
	 * @param appKey
	 * @param bodyContent
	 * @param timestamp
	 * @param nonce
	 * @return
	 */
	public static String getSignatureContent(String appId, String appKey,String bodyContent,String timestamp,String nonce) {
		try {
			byte[] aimBytes = bodyContent.getBytes("UTF-8");
			MessageDigest digest;
			digest = MessageDigest.getInstance("SHA-256");
			digest.update(aimBytes);
			byte[] bytesOfDigest = digest.digest();
			
			// A SHA-256 digest is always 32 bytes, so the hex part is always 64 characters and
			// bytesToHexString never returns null here.
			String signBaseStr = appId + timestamp + nonce + StringUtil.bytesToHexString(bytesOfDigest);
			signBaseStr = new String(signBaseStr.getBytes("UTF-8"), "UTF-8");
			
			byte[] key = appKey.getBytes("US-ASCII");
			byte[] data = signBaseStr.getBytes("US-ASCII");
			// An empty appKey makes SecretKeySpec throw IllegalArgumentException, which is caught
			// below and yields an empty string.
			SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA256");
			Mac mac = Mac.getInstance("HmacSHA256");

			mac.init(signingKey);

			byte[] rawHmac = mac.doFinal(data);
			// A 32-byte HMAC encodes to 44 Base64 characters ending in one '='.
			String result  = new String(Base64.encodeBase64(rawHmac));
			return result;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception. A null bodyContent or appKey throws
		// NullPointerException past these handlers.
		return "";
	}
}
