package com.garvanex.update;

/**
 * What the app store's update service reports to a caller of UpdateHelper: the result of a check
 * (with the store's record of the app), the state of a download or install, and download progress
 * in percent.
 */
public interface UpdateListener {
    void onCheckUpdateResult(int result, AppJson appJson);

    void onStateChanged(int state);

    void onProgress(int progress);
}
