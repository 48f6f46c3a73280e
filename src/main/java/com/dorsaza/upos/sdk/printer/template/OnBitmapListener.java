package com.dorsaza.upos.sdk.printer.template;

import android.graphics.Bitmap;

import com.dorsaza.upos.sdk.SdkListener;

/**
 * Receives the finished print bitmap, or null when generation fails.
 */
public interface OnBitmapListener extends SdkListener {

    /**
     * 当打印位图生成完成时调用, 注意: 如果生成位图失败，传入null
     * @param bitmap 生成的位图，生成失败时为null
     */
    void onGetBitmap(Bitmap bitmap);
}
