package cn.lanmeto.assistant.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Makes the QR code picture of a text, sized to 3/5 of the screen's shorter side.
 */
public class CreateQRImageTest {

    private final int size;
    private Bitmap barCodeBitmap;

    public CreateQRImageTest(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        size = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 5;
    }

    /** The picture is null when the text cannot be encoded. */
    public void createQRImage(String text) {
        barCodeBitmap = QrcodeUtils.generateQRCode(text, size, size);
    }

    public Bitmap getBarCodeBitmap() {
        return barCodeBitmap;
    }
}
