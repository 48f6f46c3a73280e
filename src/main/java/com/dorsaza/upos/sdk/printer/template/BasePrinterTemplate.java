/*
 * Renders an HTML template in an invisible WebView added to the activity's decor view, then
 * captures it as a print bitmap through BitmapPrinter. getBitmap checks its arguments,
 * prepareWebView builds a new BitmapPrinter and WebView and wires the listener into it, and the
 * subclass's loadTemplate then loads the page. When the page finishes, a MSG_DRAW message reaches
 * the handler, which polls the WebView's width and content height before handing the size to the
 * renderer and starting the render. The context must be an Activity, because createWebView casts
 * it to one.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dorsaza.upos.sdk.exception.SdkException;

import org.json.JSONObject;

/**
 * 基于WebView渲染模板并生成打印位图的基类。
 */
public abstract class BasePrinterTemplate implements PrinterTemplate {
    private FrameLayout container;

    protected WebView webView;
    private BitmapPrinter renderer;
    private static final String TAG = "AbsPrinterTemplate";

    private float density = 0.0f;

    private int retryDelay = 50;

    private int retryCount = 0;

    private static int MSG_DRAW = 1;

    private Context context;

    public BasePrinterTemplate(Context context) {
        this.context = context;
    }

    /**
     * Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on at that moment, and the immediate
     * release means the screen is not held on afterwards.
     */
    public void wakeScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");

        wakeLock.acquire();
        wakeLock.release();
    }

    @Override
    public void getBitmap(String templateName, JSONObject data, int width, int height, OnBitmapListener listener) throws SdkException {
        // A null template name or listener fails here, before any WebView is created; null data is
        // passed on to loadTemplate unchanged.
        if (null == templateName || null == listener) {
            throw new SdkException();
        }

        prepareWebView(width, height, listener);

        loadTemplate(templateName, data);
    }

    /**
     * 加载指定模板
     *
     * @param templateName 待加载的模板名
     * @param data 具体的数据
     */
    protected abstract void loadTemplate(String templateName, JSONObject data);

    private void prepareWebView(int width, int height, OnBitmapListener listener) {
        // 初始化webview
        renderer = BitmapPrinter.getInstance();

        // 绘制整个网页内容，而不只是可见部分
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Android requires this process-wide switch before any WebView is created, so it has
            // to come before createWebView.
            WebView.enableSlowWholeDocumentDraw();
        }

        // A width of zero or less falls back to 382 for the output width, while the view itself is
        // laid out at width times density. For example, width 384 at density 2 gives a 768-pixel
        // view that is scaled back to 384.
        int widthDefined = width > 0 ? width : 382;
        density = context.getResources().getDisplayMetrics().density;

        // Height is passed unscaled; a width of zero makes createWebView use its own 382 default.
        webView = createWebView((int)(width * density), height);
        renderer.setTargetWidth(widthDefined);

        renderer.setWebView(webView);
        renderer.setListener(listener);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished() ========");
                // The delay gives layout time to settle; the handler retries if the size is still
                // zero.
                handler.sendEmptyMessageDelayed(MSG_DRAW, retryDelay);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    Log.d(TAG, "onProgressChanged(), progress = 100%");
                }
            }
        });

        // Applies only from API 11 through API 16 inclusive.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings ws = webView.getSettings();
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setJavaScriptEnabled(true);
        ws.setDatabaseEnabled(true);

        webView.setDrawingCacheEnabled(true);
    }

    /**
     * 创建不可见的WebView并加入窗口
     *
     * @param width 宽度(像素)，不大于0时使用默认宽度
     * @param height 高度(像素)，不大于0时自适应内容
     * @return 创建的WebView
     */
    private WebView createWebView(int width, int height) {
        WebView webView = new WebView(context);
        FrameLayout.LayoutParams flp;
        if (width > 0 && height > 0) {
            flp = new FrameLayout.LayoutParams(width, height);
        } else if (width > 0) {
            flp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else if (height > 0) {
            width = 382;
            flp = new FrameLayout.LayoutParams(width, height);
        } else {
            flp = new FrameLayout.LayoutParams(382, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        flp.setMargins(2, 180, 0, 0);
        webView.setLayoutParams(flp);
        webView.setVisibility(View.INVISIBLE);
        // Throws ClassCastException if the context is not an Activity.
        container = (FrameLayout) ((Activity) context).getWindow().getDecorView();
        container.addView(webView);
        return webView;
    }

    /**
     * Created with no Looper argument, so messages run on the looper of the thread that constructs
     * the template.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MSG_DRAW) {

                int width = webView.getWidth();
                int contentHeight = webView.getContentHeight();
                // The content height is in CSS pixels and is converted to view pixels; for
                // example, 600 at density 1.5 gives 900.
                int height = (int) (contentHeight * density);

                // 页面尚未布局完成时稍后重试
                if (contentHeight <= 0 || width <= 0) {
                    // Up to 8 further tries, 50 ms apart. After that it gives up waiting and
                    // renders a 1-pixel-wide strip whose height is density cast to int, for
                    // example 2 at density 2.
                    if (retryCount < 8) {
                        handler.sendEmptyMessageDelayed(MSG_DRAW, retryDelay);
                        retryCount++;
                        return;
                    } else {
                        height = 1 * (int) density;
                        width = 1;
                    }
                }
                // Reset so that the next template load gets a full set of retries.
                retryCount = 0;
                renderer.setSize(width, height);
                renderer.startRender();
            }
        };
    };

}
