/*
 * Checks whether text holds exactly one JSON object or array with nothing after it.
 */
package com.melnodex.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils {

    /**
     * True when the text is one whole JSON object or array.
     */
    public static boolean isGoodJson(String json) {
        if (json == null) {
            return false;
        }
        try {
            JSONTokener tokener = new JSONTokener(json);
            Object value = tokener.nextValue();
            // nextClean skips whitespace and returns 0 only at the end of input, so "{} x" is
            // rejected.
            return (value instanceof JSONObject || value instanceof JSONArray) && tokener.nextClean() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
