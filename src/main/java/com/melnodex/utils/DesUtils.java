/*
 * Encrypts text with DES under a fixed key.
 */
package com.melnodex.utils;

import com.melnodex.codec.binary.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of request bodies, as Base64 text.
 */
public class DesUtils {

    private static final String KEY = "melnodex";

    public static String encrypt(String text) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses the first 8 key bytes, and this 8-character key fills them exactly.
        cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
        // Padding rounds up to a multiple of 8 bytes, so 5 bytes of text give 8 and 8 bytes give
        // 16.
        return new String(Base64.encodeBase64(cipher.doFinal(text.getBytes("UTF-8"))), "UTF-8");
    }
}
