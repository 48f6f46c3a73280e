package com.melnodex.interfaces;

/**
 * Hears the title of the page a web view has loaded.
 */
public interface OnWebReceivedTitleListener {

    void onReceivedTitle(String title);
}
