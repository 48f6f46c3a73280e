package cn.lanmeto.assistant.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The camera the scanner reads codes with: opens the back camera (openDriver) or the front one
 * (openFrontDriver, the cashier stand facing the customer) on a preview surface, runs the preview
 * and hands single preview frames (NV21) to a decoder handler. init must run before get.
 */
public final class CameraManager {
    private static final String TAG = "CameraManager";

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point previewSize;
    private Rect framingRect;
    private boolean previewing;
    /**
     * Cashier mode (收银台收款): the stand's screen lies like the camera's sensor, so the preview is
     * shown unturned; a phone held upright turns the back camera's landscape picture by 90 degrees.
     */
    private boolean bEasyCashier;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void setBEasyCashier(boolean bEasyCashier) {
        this.bEasyCashier = bEasyCashier;
    }

    /** Opens the back camera and shows its preview on holder; does nothing when a camera is open. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        open(Camera.CameraInfo.CAMERA_FACING_BACK, holder);
    }

    /** Opens the front camera and shows its preview on holder; does nothing when a camera is open. */
    public synchronized void openFrontDriver(SurfaceHolder holder) throws IOException {
        open(Camera.CameraInfo.CAMERA_FACING_FRONT, holder);
    }

    private void open(int facing, SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera opened = null;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras() && opened == null; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                opened = Camera.open(i);
            }
        }
        if (opened == null && facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // a device that lists no camera info: its first camera faces back
            opened = Camera.open();
        }
        if (opened == null) {
            throw new IOException("no camera facing " + facing);
        }
        try {
            opened.setPreviewDisplay(holder);
        } catch (IOException e) {
            opened.release();
            throw e;
        }
        opened.setDisplayOrientation(bEasyCashier ? 0 : 90);
        Camera.Size size = opened.getParameters().getPreviewSize();
        previewSize = new Point(size.width, size.height);
        camera = opened;
        Log.d(TAG, "camera " + facing + " open, preview " + previewSize.x + "x" + previewSize.y);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message what, with arg1/arg2 the frame width and
     * height and obj the NV21 bytes.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        final Point size = previewSize;
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera c) {
                handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
            }
        });
    }

    /** The square the viewfinder marks on screen: 5/8 of the shorter screen side, centred. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The luminance (Y) plane of a whole NV21 frame. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
