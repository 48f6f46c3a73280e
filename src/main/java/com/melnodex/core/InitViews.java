package com.melnodex.core;

/**
 * A screen that sets itself up in three steps: find its views, fill them, attach listeners.
 */
public interface InitViews {

    void getViews();

    void setViews();

    void setListeners();
}
