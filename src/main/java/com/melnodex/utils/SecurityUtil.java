/*
 * Encrypts a string with AES under a key built from the UTF-8 bytes of KEY and returns the
 * ciphertext as Base64 text. Any failure, including null text, is rethrown as
 * IllegalStateException.
 */
package com.melnodex.utils;

import com.melnodex.codec.binary.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of values kept on the device, as Base64 text.
 */
public class SecurityUtil {

    /**
     * Its 16 UTF-8 bytes select AES-128.
     */
    private static final String KEY = "melnodex.storage";

    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return new String(Base64.encodeBase64(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
