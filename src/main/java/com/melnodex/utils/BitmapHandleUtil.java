/*
 * Makes a greyscale copy of a bitmap by drawing it onto a new canvas through a colour filter.
 */
package com.melnodex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class BitmapHandleUtil {

    /**
     * A grey copy of the bitmap (colour saturation 0); the original stays as it is.
     */
    public static Bitmap grey(Bitmap bitmap) {
        // ARGB_8888 keeps the alpha channel, so transparent pixels stay transparent in the copy.
        Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grey);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 removes all colour but keeps brightness.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return grey;
    }
}
