/*
 * Passes WebView file-chooser callbacks to an implementer: one takes a Uri array (Android 5 style)
 * and one takes a single Uri.
 */
package cn.lanmeto.assistant.interfaces;

import android.net.Uri;
import android.webkit.ValueCallback;

public interface OnTuokeEnterWebChromeRecieveListener {

    void onOpenFileChooserImplForAndroid5Listener(ValueCallback<Uri[]> filePathCallback);

    void onOpenFileChooserListener(ValueCallback<Uri> uploadFile);
}
