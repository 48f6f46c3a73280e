package com.melnodex.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.melnodex.bitmap.BitmapDisplayConfig;

/**
 * Hears how loading an image into a view ends; BitmapUtils calls it on the main thread.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    private BitmapSetter<T> bitmapSetter;

    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap,
                                         BitmapDisplayConfig config, BitmapLoadFrom from);

    public abstract void onLoadFailed(T container, String uri, Drawable drawable);

    public void setBitmapSetter(BitmapSetter<T> bitmapSetter) {
        this.bitmapSetter = bitmapSetter;
    }

    public BitmapSetter<T> getBitmapSetter() {
        return bitmapSetter;
    }
}
