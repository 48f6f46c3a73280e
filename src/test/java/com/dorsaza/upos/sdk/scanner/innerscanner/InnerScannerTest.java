/*
 * The test starts InnerScanner and finds the overlay it adds through the window manager shadow. It
 * then plays the display and the camera: it fires surfaceCreated on the preview's callbacks and
 * feeds a synthetic preview frame through the Camera shadow. The scanner must report code 0 with
 * the QR text, remove its window and release the camera.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorsaza.upos.sdk.StandInLogin;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The camera scanner overlay decodes a QR code from a preview frame the camera hands it, reports
 * the text and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InnerScannerTest {

    @Test
    public void decodesQrCodeFromPreviewFrame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InnerScanner scanner = new InnerScanner();
        scanner.initScannerContext(app);
        final Object[] result = new Object[2];
        // The lambda can only change the contents of a final array, so code and data are stored
        // there for the test to poll.
        scanner.startScanner(30, (code, data) -> {
            result[0] = code;
            result[1] = data;
        });
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        StandInLogin.idleUntil(() -> !windows.getViews().isEmpty());
        // The preview SurfaceView is the first child of the overlay's root view.
        SurfaceView preview = (SurfaceView) ((ViewGroup) windows.getViews().get(0)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so each registered callback is told by hand that
        // one exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }

        // The camera is a private field of the CameraManager singleton. It is reached by
        // reflection so its shadow can deliver a frame.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        shadowOf(camera).invokePreviewCallback(nv21Frame("UPOS-0001", 640, 480));
        StandInLogin.idleUntil(() -> result[0] != null);

        assertEquals(0, result[0]);
        assertEquals("UPOS-0001", new String((byte[]) result[1]));
        // After a result, the overlay is expected to be removed and the camera released.
        StandInLogin.idleUntil(() -> windows.getViews().isEmpty());
        assertEquals(true, shadowOf(camera).isReleased());
    }

    /** A preview frame showing the code dark on white in the middle. */
    private static byte[] nv21Frame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 holds a full-size luma plane, then interleaved chroma at a quarter of the
        // resolution. For 640 by 480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luma 255 is white, and chroma 128 is neutral, so the frame has no colour.
        Arrays.fill(frame, 0, width * height, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // Centres the code. With a 300-wide matrix, left = (640 - 300) / 2 = 170 and top = (480 -
        // 300) / 2 = 90.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Each dark module sets luma 0 at row top + y, column left + x.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
