package com.melnodex.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.melnodex.bitmap.callback.BitmapSetter;

public class BitmapCommonUtils {

    /**
     * Puts bitmaps and drawables into an ImageView as its image (not its background).
     */
    public static final BitmapSetter<ImageView> sDefaultImageViewSetter = new BitmapSetter<ImageView>() {
        @Override
        public void setBitmap(ImageView container, Bitmap bitmap) {
            container.setImageBitmap(bitmap);
        }

        @Override
        public void setDrawable(ImageView container, Drawable drawable) {
            container.setImageDrawable(drawable);
        }
    };
}
