/*
 * Loads a template as a local HTML page under baseUrl, with the template name URL-encoded and the
 * JSON data passed URL-encoded as the data query parameter. For example, "sales_slip" with {"a":1}
 * becomes sales_slip.html?data=%7B%22a%22%3A1%7D. baseUrl is static, so setBaseUrl affects every
 * instance.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 从本地HTML模板加载打印内容，数据以URL参数data传入。
 */
public class NativePrinterTemplate extends BasePrinterTemplate {

    private static final String TAG = "NativePrinterTemplate";

    private static String baseUrl = "file:///android_asset/templates/";

    public NativePrinterTemplate(Context context) {
        super(context);
    }

    @Override
    protected void loadTemplate(String templateName, JSONObject jsonObject) {
        final StringBuilder sb = new StringBuilder();
        if (null != jsonObject) {
            sb.append("?data=" + URLEncoder.encode(jsonObject.toString()));
        }

        final String url = baseUrl + URLEncoder.encode(templateName) + ".html" + sb;

        Log.d(TAG, "start to load url");
        webView.loadUrl(url);
    }

    /**
     * 用户可以自行替换模板的根URL
     *
     * @param url 模板的URL地址
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }


}
