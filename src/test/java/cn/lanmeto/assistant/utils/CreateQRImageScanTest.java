package cn.lanmeto.assistant.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CreateQRImageScanTest {

    @Test
    public void aScannerReadsBackTheOrderLink() throws Exception {
        String link = "http://127.0.0.1:18931/key/m/1/1001/ab12cd";
        CreateQRImageTest qr = new CreateQRImageTest(RuntimeEnvironment.getApplication());
        qr.createQRImage(link);
        Bitmap bitmap = qr.getBarCodeBitmap();

        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals(link, new QRCodeReader().decode(image).getText());
    }
}
