package cn.lanmeto.assistant.utils;

import android.content.Context;

/** Helpers of the H5 pages. */
public class WebViewUtils {

    /** The root of the H5 pages (manifest meta-data BASE_URL_H5_KEY). */
    public static String getH5BaseUrl(Context context) {
        return Utils.getMetaValue(context, "BASE_URL_H5_KEY");
    }
}
