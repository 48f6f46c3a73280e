package cn.lanmeto.assistant.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.qrcode.camera.CameraManager;

/**
 * Test support of the payment screens: the scanner a screen started, shown a code through the
 * camera (a preview frame with the code drawn by zxing's writer).
 */
final class PayScan {
    private PayScan() {
    }

    /** Starts the scanner the intent names, with the camera allowed and its beep playable. */
    static ActivityController<QRCodeScanActivity> open(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120, 0));
        ActivityController<QRCodeScanActivity> scanner = Robolectric.buildActivity(QRCodeScanActivity.class, intent).setup();
        StartPath.idle();
        SurfaceView preview = scanner.get().findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return scanner;
    }

    /** The camera shows the code; waits until the scanner decoded it (and what follows in it). */
    static void show(ActivityController<QRCodeScanActivity> scanner, BarcodeFormat format, String text) {
        Camera camera = camera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(format, text, size.width, size.height));
        MallServerRule.idleUntil(() -> scanner.get().isFinishing());
    }

    /** Starts the scanner, shows it the code and, once it finished, ends its life as the system would. */
    static QRCodeScanActivity scan(Intent intent, BarcodeFormat format, String text) {
        ActivityController<QRCodeScanActivity> scanner = open(intent);
        show(scanner, format, text);
        scanner.pause().stop().destroy();
        return scanner.get();
    }

    private static Camera camera() {
        try {
            Field field = CameraManager.class.getDeclaredField("camera");
            field.setAccessible(true);
            return (Camera) field.get(CameraManager.get());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An NV21 preview frame showing the code dark on white in the middle. */
    private static byte[] frame(BarcodeFormat format, String text, int width, int height) {
        BitMatrix code;
        try {
            code = format == BarcodeFormat.QR_CODE
                    ? new MultiFormatWriter().encode(text, format, 300, 300)
                    : new MultiFormatWriter().encode(text, format, 400, 120);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
