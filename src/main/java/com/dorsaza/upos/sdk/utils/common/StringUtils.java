package com.dorsaza.upos.sdk.utils.common;

/**
 * String checks used on call arguments.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when the string is not empty and holds only the digits 0 to 9.
     */
    public static boolean isDecStr(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
