package com.melnodex.interfaces;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A chrome client that shows the page load progress in the bar ProgressBarWebView hands it, and
 * hides the bar once the page is loaded.
 */
public class ProgressBarChromeClient extends WebChromeClient {

    private ProgressBar mProgressBar;

    public void setProgressBar(ProgressBar progressBar) {
        this.mProgressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            mProgressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
