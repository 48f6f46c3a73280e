package com.dorsaza.upos.sdk.utils.common;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES / triple-DES helpers in ECB mode.
 */
public class CryptoUtils {

    private static final String TAG = "CryptoUtils";

    /**
     * Encrypts data with key in ECB mode: an 8-byte key is single DES, a 16-byte key is
     * double-length triple DES (K1 K2 K1), a 24-byte key triple DES. Data is zero-padded to a
     * multiple of 8 bytes. Returns null for a null argument, a key of another length or a
     * cipher failure.
     */
    public static byte[] encrypt(byte[] key, byte[] data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            byte[] plain = new byte[(data.length + 7) / 8 * 8];
            System.arraycopy(data, 0, plain, 0, data.length);
            Cipher cipher;
            if (key.length == 8) {
                cipher = Cipher.getInstance("DES/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
            } else if (key.length == 16 || key.length == 24) {
                byte[] k = new byte[24];
                System.arraycopy(key, 0, k, 0, key.length);
                if (key.length == 16) {
                    System.arraycopy(key, 0, k, 16, 8);
                }
                cipher = Cipher.getInstance("DESede/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
            } else {
                Log.e(TAG, "bad key length " + key.length);
                return null;
            }
            return cipher.doFinal(plain);
        } catch (Exception e) {
            Log.e(TAG, "encrypt failed", e);
            return null;
        }
    }
}
