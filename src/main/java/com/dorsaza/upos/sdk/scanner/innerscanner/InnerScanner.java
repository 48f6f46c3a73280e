/*
 * Shows a camera scanning screen as a full-screen overlay window and reports one result per
 * session to an OnScanListener. The result is code 0 with the decoded text bytes, -3 when the
 * InnerTimer fires, or -4 when the back button is pressed. startScanner only records the request
 * and posts showScaner to the main looper. showScaner builds the views, adds the window, opens the
 * camera once the surface exists, and starts the timer. Each outcome calls destoryScanner, which
 * clears isStart and posts removeScanner to release the capture handler, timer, camera and window.
 * initScannerContext must run first, since the posting uses the stored context.
 */
package com.dorsaza.upos.sdk.scanner.innerscanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.dorsaza.upos.sdk.scanner.OnScanListener;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.camera.CameraManager;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding.CaptureHandler;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding.CaptureListener;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.decoding.InnerTimer;
import com.dorsaza.upos.sdk.scanner.innerscanner.zxing.view.ViewfinderView;

import java.io.IOException;

public class InnerScanner {
    public static final String TAG = "InnerScanner";


    private Context context;
    private Context appConext;
    private OnScanListener listener;
    /**
     * Set by startScanner and cleared by destoryScanner; while true, a second startScanner call
     * returns false. volatile so a write on one thread is seen by calls on another.
     */
    private volatile boolean isStart = false;
    /**
     * Passed to InnerTimer when the window is shown; initScannerContext resets it to
     * Integer.MAX_VALUE until startScanner supplies a value.
     */
    private int timeOut;
    private CaptureHandler handler;
    /**
     * Tracks whether the current SurfaceView has a live surface, so the camera is opened only once
     * per surface.
     */
    private boolean hasSurface;

    private FrameLayout rootView;
    private WindowManager mWindowManager;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private Button backButton;

    private SurfaceHolder surfaceHolder;



    public void initScannerContext(Context context) {
        Log.d(TAG, "initScannerContext");
        this.context = context;
        this.appConext = context.getApplicationContext();
        listener = null;
        timeOut = Integer.MAX_VALUE;
    }

    public void initScannerParam(Bundle param) {

    }

    public boolean startScanner(int timeOut, OnScanListener listener) {
        Log.d(TAG, "startScanner");
        // While a session is running, this returns false and leaves the listener and timeout
        // unchanged.
        if (isStart) {
            return false;
        }
        isStart = true;
        this.timeOut = timeOut;
        this.listener = listener;

        // View work is posted to the main looper, so this returns true before the window actually
        // appears.
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showScaner();
            }
        });
        return true;
    }

    public void stopScanner() {
        Log.d(TAG, "stopScanner");
        destoryScanner();
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surfaceDestroyed");
            hasSurface = false;

        }

        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "surfaceCreated");
            // Keeps initCamera from running a second time if creation is reported again before
            // surfaceDestroyed clears the flag.
            if (!hasSurface) {
                hasSurface = true;
                initCamera(holder);
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(TAG, "surfaceChanged");
        }

    };

    private CaptureListener catureListener = new CaptureListener() {
        @Override
        public void decodeSuccess(Result result) {
            // The text is turned into bytes with the platform default charset, then the session is
            // torn down.
            listener.onScanResult(0, result.getText().getBytes());
            destoryScanner();
        }
    };

    private InnerTimer.TimeOutListener timeOutListener = new InnerTimer.TimeOutListener() {
        @Override
        public void onTimeOut() {
            Log.d(TAG, "onTimeOut");
            // Timeout is reported as -3 with null contents, the code OnScanListener lists for time
            // out.
            listener.onScanResult(-3, null);
            destoryScanner();
        }
    };

    private InnerTimer innerTimer;

    private void showScaner() {
        CameraManager.init(appConext);
        viewfinderView = new ViewfinderView(appConext);
        backButton = new Button(appConext);
        backButton.setText("返回");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "backButton onClick");
                // -4 with null contents marks the user leaving through the back button.
                listener.onScanResult(-4, null);
                destoryScanner();
            }
        });
        // A new SurfaceView starts without a surface, so the flag is reset here and the camera is
        // opened from surfaceCreated.
        hasSurface = false;

        surfaceView = new SurfaceView(appConext);
        surfaceHolder = surfaceView.getHolder();

        rootView = new FrameLayout(appConext);
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(para);
        rootView.addView(surfaceView);

        para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        viewfinderView.setLayoutParams(para);
        rootView.addView(viewfinderView);

        para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Margins are in pixels: 100 on the left and right, 50 above the bottom edge.
        para.setMargins(100, 0, 100, 50);
        backButton.setTextColor(Color.BLACK);
        backButton.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
        backButton.setLayoutParams(para);
        rootView.addView(backButton);

        // full-screen system overlay window holding the preview
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager)appConext.getSystemService(Context.WINDOW_SERVICE);
        // An overlay window requires the overlay permission; from Android 8 only
        // TYPE_APPLICATION_OVERLAY is accepted. FLAG_NOT_FOCUSABLE sends key input to the window
        // behind.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.gravity = Gravity.LEFT | Gravity.TOP;

        Point point = new Point();
        mWindowManager.getDefaultDisplay().getSize(point);

        params.x = 0;
        params.y = 0;
        // The window takes the display size reported by getSize and is placed at the top-left
        // corner, so it covers the screen.
        params.width = point.x;
        params.height = point.y;
        mWindowManager.addView(rootView, params);

        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(surfaceCallback);
            // Push buffers are the surface type the camera preview needs on older Android; newer
            // versions ignore this setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // The timeout counts from when the window is shown, after the posted showScaner runs, not
        // from the startScanner call.
        innerTimer = new InnerTimer(timeOutListener, timeOut);
        innerTimer.start();
    }

    /**
     * If the driver fails to open, the method returns without creating a CaptureHandler. No decode
     * result can then arrive, and only the timer or the back button ends the session.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // The CaptureHandler is created once and reused until removeScanner quits it and sets it
        // back to null.
        if (handler == null) {
            handler = new CaptureHandler(viewfinderView, catureListener, null, null);
        }
    }

    /**
     * isStart is cleared at once so a new startScanner can be accepted, while the view removal is
     * posted to the main thread.
     */
    private void destoryScanner() {
        isStart = false;
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                removeScanner();
            }
        });
    }

    private void removeScanner() {

        // The capture handler is quit before the camera driver closes, so decoding stops before
        // its camera is released.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if (innerTimer != null) {
            innerTimer.shutdown();
            innerTimer = null;
        }
        CameraManager.get().closeDriver();

        // Any exception from removal is swallowed; if removeView throws, the view fields keep
        // their values. The null check makes a repeated teardown skip this block.
        try {
            if (rootView != null) {
                mWindowManager.removeView(rootView);
                rootView.removeView(surfaceView);
                rootView.removeView(viewfinderView);
                rootView.removeView(backButton);
                rootView = null;
                surfaceView =null;
                viewfinderView = null;
                backButton = null;
            }
        } catch (Exception e) {
        }
    }


}
