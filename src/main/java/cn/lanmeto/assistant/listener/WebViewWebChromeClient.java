package cn.lanmeto.assistant.listener;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.lanmeto.assistant.interfaces.OnTuokeEnterWebChromeRecieveListener;
import cn.lanmeto.assistant.view.ChooseImgDialog;

import com.melnodex.interfaces.OnWebReceivedTitleListener;

/**
 * WebChromeClient of the H5 screens: hands the page's title and its file-chooser requests to the
 * screen, and closes the screen when the page closes its window.
 */
public class WebViewWebChromeClient extends WebChromeClient {

    private Activity activity;
    private OnWebReceivedTitleListener onWebReceivedTitleListener;
    private ShowFileChooserCallback showFileChooserCallback;
    private ChooseImgDialog chooseImgDialog;
    private OnTuokeEnterWebChromeRecieveListener onTuokeEnterWebChromeRecieveListener;

    /**
     * Answers a file-chooser request of the page (an input of type file): the screen must hand
     * the chosen files, or null, to filePathCallback.
     */
    public interface ShowFileChooserCallback {
        void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnWebReceivedTitleListener(OnWebReceivedTitleListener listener) {
        this.onWebReceivedTitleListener = listener;
    }

    public void setShowFileChooserCallback(ShowFileChooserCallback callback) {
        this.showFileChooserCallback = callback;
    }

    /**
     * The photo-source dialog the screen shows for the request now open; a new request closes it.
     */
    public void setChooseImgDialog(ChooseImgDialog dialog) {
        this.chooseImgDialog = dialog;
    }

    public void setOnTuokeEnterWebChromeRecieveListener(OnTuokeEnterWebChromeRecieveListener listener) {
        this.onTuokeEnterWebChromeRecieveListener = listener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (onWebReceivedTitleListener != null) {
            onWebReceivedTitleListener.onReceivedTitle(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (chooseImgDialog != null) {
            chooseImgDialog.hide();
            chooseImgDialog = null;
        }
        if (showFileChooserCallback != null) {
            showFileChooserCallback.onShowFileChooser(filePathCallback, fileChooserParams);
            return true;
        }
        if (onTuokeEnterWebChromeRecieveListener != null) {
            onTuokeEnterWebChromeRecieveListener.onOpenFileChooserImplForAndroid5Listener(filePathCallback);
            return true;
        }
        return false;
    }

    /**
     * The file chooser of WebViews before Android 5 (called by name, not an override).
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        if (onTuokeEnterWebChromeRecieveListener != null) {
            onTuokeEnterWebChromeRecieveListener.onOpenFileChooserListener(uploadFile);
        } else {
            uploadFile.onReceiveValue(null);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        openFileChooser(uploadFile, acceptType, null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        openFileChooser(uploadFile, "", null);
    }

    /**
     * window.close() of the page closes its screen.
     */
    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
