/*
 * Splits the query part of a link into a name-to-value map. The text after the first "?" and
 * before the first "#" is cut on "&", and each piece is split at its first "=". Both sides are
 * URL-decoded as UTF-8. A repeated name keeps its last value, because later puts overwrite earlier
 * ones.
 */
package com.melnodex.utils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ParamUtil {

    /**
     * The query parameters of a link, decoded; empty when it has none. A name without "=" maps
     * to "".
     */
    public static Map<String, String> getParamByUrl(String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (url == null) {
            return map;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return map;
        }
        String query = url.substring(start + 1);
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(name), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            // A malformed escape, such as a lone "%", makes URLDecoder throw; the undecoded text
            // is kept so one bad pair does not stop the whole parse.
            return s;
        }
    }
}
