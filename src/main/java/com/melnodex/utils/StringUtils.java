package com.melnodex.utils;

import java.util.List;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The value, or the default when the value is empty.
     */
    public static String byDefault(String value, String defaultValue) {
        return isEmpty(value) ? defaultValue : value;
    }

    /**
     * Joins the items with ",". Callers store the result and later split it on ",", so the items
     * are always joined with a comma; the second argument is not the separator. A null list gives
     * "".
     */
    public static String arrayToString(List<String> list, String defaultValue) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * An 11-digit mobile number written in groups, e.g. "138 0013 8000"; other text as it is.
     */
    public static String toMobile(String mobile) {
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7);
    }

    /**
     * A mobile number with its middle four digits hidden, e.g. "138****8000"; shorter text as it
     * is.
     */
    public static String hideMobileNo(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
