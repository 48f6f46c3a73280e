package com.dorsaza.upos.sdk.printer.template;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Renders HTML handed over by the caller (for example a web page through the printer plugin)
 * instead of a template file: templateName carries the HTML itself.
 */
public class JsPrinterTemplate extends BasePrinterTemplate {

    private static final String TAG = "JsPrinterTemplate";

    public JsPrinterTemplate(Context context) {
        super(context);
    }

    /**
     * The HTML is complete as given, so data is not used.
     */
    @Override
    protected void loadTemplate(String html, JSONObject data) {
        Log.d(TAG, "start to load html");
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
