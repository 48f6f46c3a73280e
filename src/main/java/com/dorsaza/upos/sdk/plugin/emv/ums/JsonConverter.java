package com.dorsaza.upos.sdk.plugin.emv.ums;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers the EMV JSON converters share: byte arrays travel as base64 strings.
 */
class JsonConverter {

    /**
     * The base64 value under key decoded, or null when it is null or not base64.
     */
    static byte[] bytes(JSONObject json, String key) {
        if (json.isNull(key)) {
            return null;
        }
        try {
            return Base64.decode(json.optString(key), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String base64(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * org.json only throws for a null key or a non-finite number, neither of which is passed.
     */
    static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
