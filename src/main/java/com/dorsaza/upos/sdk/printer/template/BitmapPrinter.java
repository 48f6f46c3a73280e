/*
 * Turns a WebView's drawn content into a monochrome print bitmap and column-packed printer bytes.
 * startRender runs a RenderTask: onPreExecute draws the WebView into an RGB_565 bitmap of the size
 * from setSize, and doInBackground scales it to targetWidth keeping the aspect ratio. It then
 * thresholds the result to 1 bit per pixel, encodes that as a BMP with BmpFile, decodes the BMP
 * back into an ALPHA_8 bitmap and parses it into bmpData. onPostExecute hands the decoded bitmap,
 * or null, to the listener, then detaches and destroys the WebView and drops the buffers.
 * setWebView, setListener, setSize and setTargetWidth must all be called before startRender.
 */
package com.dorsaza.upos.sdk.printer.template;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 从WebView生成打印位图。
 */
public class BitmapPrinter {

    /** debug */
    private static final String TAG = "PrinterSample";

    /**
     * Guards the shared buffers so that conversion in doInBackground and releaseResources in
     * onPostExecute do not interleave.
     */
    private Object lock = new Object();
    /** 位图生成回调 */
    private OnBitmapListener listener;

    private int sourceWidth;

    private int targetWidth = 0;


    private int sourceHeight;

    /**
     * Returns a new instance on every call, so each render gets its own state.
     */
    public static synchronized BitmapPrinter getInstance() {
        return new BitmapPrinter();
    }

    /** 渲染模板的WebView */
    private WebView webView;

    /** 打印数据 */
    private byte[] bmpData;
    private Bitmap resultBitmap = null;

    /** 位图缓冲 */
    private byte[] pixelBuffer;
    private int pixelCount = 0;
    private byte[] monoBits;// 1 bit (mono)
    private int bitmapWidth;// bitmap width
    private int bitmapHeight;// bitmap height
    private int stride;
    private int paddedWidth = 0;
    private int paddedHeight = 0;

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setListener(OnBitmapListener listener) {
        this.listener = listener;
    }

    /**
     * 开始在后台从WebView生成位图
     */
    public void startRender() {
        new RenderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 生成存储Bmp位图
    private void convertBitmap(Bitmap bitmap) {
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        // Row pitch in pixels, rounded up to a multiple of 32. For example, width 382 gives
        // (413/32)*4 = 48 bytes, then 48<<3 = 384 pixels; this matches BmpFile's 4-byte-aligned
        // row length.
        stride = ((bitmapWidth+31)/32*4)<<3;
        pixelBuffer = new byte[stride*bitmapHeight];
        // One bit per pixel, so each row takes stride/8 bytes, which is exactly the row layout
        // BmpFile.encode expects.
        monoBits = new byte[stride*bitmapHeight/8];
        pixelCount = stride * bitmapHeight;

        thresholdPixels(bitmap, bitmapWidth, bitmapHeight);
        bmpData = decodeBmp(bitmap);
    }


    // 生成黑白位图
    private void thresholdPixels(Bitmap bitmap, int width, int height) {
        try {
            int[] pixels = new int[pixelCount];
            bitmap.getPixels(pixels, 0, stride, 0, 0, width, height);
            int bitPixels = 0x0000000;
            int bitOffset = 0;
            byte[] bitMask = {(byte)0x80, (byte)0x40, (byte)0x20, (byte)0x10, (byte)0x08, (byte)0x04, (byte)0x02, (byte)0x01, };
            // 黑白二值化
            for (int i = 0; i < pixelCount; i++) {
                // Compares the whole ARGB value as a signed int. Opaque white is -1 and sets the
                // bit, while opaque black 0xFF000000 does not. The padding columns past the bitmap
                // width stay 0, which is above the threshold, so they are set too.
                if (pixels[i] > 0xFF888888) {
                    monoBits[bitPixels] |= bitMask[bitOffset];
                }

                if (bitOffset == 7) {
                    bitPixels++;
                    bitOffset = 0;
                } else {
                    bitOffset++;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /** 小端序读取整型 */
    private int readIntLE(byte[] bytes, final int pos){
        // Assembles 4 bytes, lowest first; for example, bytes 0x80,0x01,0,0 give 384.
        return   ((bytes[pos+3]&0xFF) << 24)
                | ((bytes[pos+2]&0xFF) << 16)
                | ((bytes[pos+1]&0xFF) << 8)
                | (bytes[pos+0]&0xFF);
    }

    /** 小端序读取短整型 */
    private int readShortLE(byte[] bytes, final int pos){
        return  ((bytes[pos+1]&0xFF) << 8) | (bytes[pos+0]&0xFF);
    }

    /** 将单色位图编码为bmp后重新解析，返回按列打包的打印数据 */
    private byte[] decodeBmp(Bitmap bitmap){
        byte[] bytes = new BmpFile().encode(monoBits, bitmap.getWidth(), bitmap.getHeight());

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        resultBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        WeakReference<Bitmap> weakReference = new WeakReference<Bitmap>(resultBitmap);
        resultBitmap = null;
        resultBitmap = weakReference.get();


        int width;				//输出image的宽度
        int height;				//输出image的高度
        int bitPerPixel; 	//像素位数
        int bmpWidthOfPix;	//BMP每行数据的字节数

        //解析bmp位图数据
        InputStream inputs = new BufferedInputStream(new ByteArrayInputStream(bytes));
        try {
            // 文件头(14字节)
            byte[] bmfHeader = new byte[14];
            inputs.read(bmfHeader, 0, 14);
            //判断是否为BM开头
            String mb = new String(bmfHeader, 0, 2, "GBK");
            if(!mb.equals("BM")) {
                return null;
            }

            // 信息头(40字节)
            byte[] bmiHeader = new byte[40];
            inputs.read(bmiHeader, 0, 40);
            width  = readIntLE(bmiHeader, 4);
            height = readIntLE(bmiHeader, 8);

            // Both sizes are rounded up to a multiple of 8 so that packBits can build whole 8-dot
            // column bytes; for example, height 1001 becomes 1008.
            paddedWidth = (width + 7) / 8 * 8;
            paddedHeight = (height + 7) / 8 * 8;

            // 压缩类型不为0时不支持
            if(readIntLE(bmiHeader, 16) != 0){
                return null;
            }
            bitPerPixel = readShortLE(bmiHeader, 14);
            boolean invert = true;
            // 只支持单色
            if(bitPerPixel > 1){
                return null;
            }

            // The BMP row length is padded to 4 bytes, while only bytesPerRow bytes of each row
            // are kept.
            bmpWidthOfPix = (width*bitPerPixel+31)/32*4;
            int bytesPerRow = paddedWidth / 8;
            int dataSize = bytesPerRow * height;
            byte[] data = new byte[paddedHeight * bytesPerRow];

            // 读取调色板，首字节决定背景填充值及是否需要反色
            inputs.read(data, 0, 8);
            // BmpFile's palette starts with 0 (entry 0 is black), so invert stays true and pixels
            // that are 0 in the BMP become 1 after inversion.
            if (data[0] == -1) {
                invert = false;
            }
            // Pre-fills every byte, including the padding rows below height, with the complement
            // of the first palette byte. Here that is 0xFF, which inversion turns into 0, so the
            // padding stays blank.
            Arrays.fill(data, (byte) ~data[0]);

            byte[] bt = new byte[bmpWidthOfPix];
            // bmp的行从下到上存储
            for (int y = 0; y < height; y++){
                inputs.read(bt, 0, bmpWidthOfPix);
                System.arraycopy(bt, 0, data, dataSize - (y + 1) * bytesPerRow, bytesPerRow);
            }

            if(invert){
                invertBits(data);
            }

            // Returns the column-packed data, which is stored in bmpData and later released
            // together with the other buffers.
            return packBits(data, paddedWidth, paddedHeight);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 反转所有位值
     * @param bytes 位图字节序列
     */
    private void invertBits(byte[] bytes) {
        for(int k = 0, n = bytes.length; k < n; k++){
            bytes[k] = (byte)(bytes[k] ^ 0xFFFFFFFF);
        }
    }

    /**
     * 将按行存储的位图数据转换为按列存储(每字节纵向8个点)
     * @param in 输入的位图字节序列
     * @param width 位图宽度(像素，8的倍数)
     * @param height 位图高度(像素，8的倍数)
     * @return 按列打包的位图字节序列
     */
    private byte[] packBits(byte[] in, int width, int height) {
        // Each output byte holds 8 vertical dots of one column. Byte (y/8)*width+x gets bit (y&7)
        // when input row y has bit (7-(x&7)) set in byte x/8. For example, x=10 and y=3 read mask
        // 0x20 of row byte 1 and set 0x08 in out[10].
        int bytesPerRow = width / 8;
        byte[] out = new byte[height * bytesPerRow];

        for (int x = 0; x < width; x++) {
            int xByte = x / 8;
            for (int y = 0; y < height; y++) {
                int io = y * bytesPerRow + xByte;
                int oo = (y / 8) * width + x;
                byte bit = (byte) ((in[io] & (1 << (7 - (x & 7)))) != 0 ? (1 << (y & 7)) : 0);
                out[oo] |= bit;
            }
        }

        return out;
    }

    /**
     * 客户端可通过实例调用
     *
     * @param widthPix 这里图片的宽度从WebView控件传入
     * @param heightPix 这里图片的高度从WebView控件传入
     */
    public void setSize(int widthPix, int heightPix) {
        this.sourceWidth = widthPix;
        this.sourceHeight = heightPix;
    }

    /**
     * 客户端可通过实例调用
     *
     * @param widthPix 输出位图的目标宽度
     */
    public void setTargetWidth(int widthPix) {
        this.targetWidth = widthPix;
    }

    /**
     * Release object references previously created, force a GC.
     */
    private void releaseResources() {
        // Recycles resultBitmap only if it is still set; doInBackground clears it after handing
        // the bitmap on, so the delivered bitmap is not recycled here.
        recycleBitmap(resultBitmap);
        if (bmpData != null) {
            bmpData = null;
        }
        if (monoBits != null) {
            monoBits = null;
        }
        if (pixelBuffer != null) {
            pixelBuffer = null;
        }
        Log.d(TAG, "gc release");
        System.gc();
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            Log.d(TAG, "bitmap is null or already recycled");
            return;
        }
        bitmap.recycle();
        Log.d(TAG, "gc recycle bitmap");
        System.gc();
    }

    /**
     * RenderTask get bitmap from webview。
     */
    class RenderTask extends AsyncTask<Void, Void, Bitmap> {

        /** Bitmap drawn from the WebView on the main thread before the background work. */
        private Bitmap drawnBitmap;

        @Override
        protected void onPreExecute() {
            try {
                // Runs on the thread that calls startRender, which is the handler's thread,
                // because the WebView has to be drawn there. If drawing fails, drawnBitmap is left
                // null, the scaling step throws, and the listener receives null.
                drawnBitmap = Bitmap.createBitmap(sourceWidth, sourceHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(drawnBitmap);
                webView.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
                recycleBitmap(drawnBitmap);
                drawnBitmap = null;
            } catch (OutOfMemoryError oom) {
                recycleBitmap(drawnBitmap);
                drawnBitmap = null;
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Log.d(TAG, "doInBackground()");
            Bitmap originalBitmap = null;
            Bitmap scaledBitmap = null;
            try {
                int canvasWidth = sourceWidth;
                int canvasHeight = sourceHeight;

                Log.d(TAG, "doInBackground(), after computer width=" + canvasWidth);
                Log.d(TAG, "doInBackground(), after computer height=" + canvasHeight);

                // Drawn from the WebView on the main thread in onPreExecute.
                originalBitmap = drawnBitmap;

                // 创建对象的弱引用
                WeakReference<Bitmap> weakRef = new WeakReference<Bitmap>(originalBitmap);
                originalBitmap = weakRef.get();

                // Keeps the aspect ratio; for example, 768×1800 scaled to target width 384 gives a
                // height of 900, with integer division truncating. A source width of 0 throws
                // ArithmeticException, which is caught, and the method returns null.
                canvasHeight = canvasHeight * targetWidth
                        / canvasWidth;
                scaledBitmap = Bitmap.createScaledBitmap(originalBitmap,
                        targetWidth, canvasHeight, true);//按目标宽度等比缩放

                // 创建对象的弱引用
                WeakReference<Bitmap> weakScaledBitmap = new WeakReference<Bitmap>(scaledBitmap);
                scaledBitmap = weakScaledBitmap.get();

                recycleBitmap(originalBitmap);
                if (null != scaledBitmap) {
                    Log.d(TAG, "doInBackground(), convertBitmap() begin getHeight." + scaledBitmap.getHeight());
                    // Held while convertBitmap fills the shared buffers and resultBitmap, so that
                    // onPostExecute's release cannot run in the middle.
                    synchronized (lock){
                        Log.d(TAG, "get syncObj 2");
                        convertBitmap(scaledBitmap);
                        recycleBitmap(scaledBitmap);
                        // The decoded monochrome bitmap becomes the task's result, and the field
                        // is cleared so that ownership passes to deliverBitmap.
                        scaledBitmap = resultBitmap;
                        resultBitmap = null;
                    }
                    Log.d(TAG, "doInBackground(), convertBitmap() end.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                recycleBitmap(originalBitmap);
                return null;
            } catch (OutOfMemoryError oom) {
                recycleBitmap(originalBitmap);
                return null;
            }

            return scaledBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            deliverBitmap(result);
        }

        /**
         * Deliver bitmap to listener.
         */
        protected void deliverBitmap(Bitmap result) {
            // The bitmap is recycled as soon as onGetBitmap returns, so a listener has to finish
            // using it, or copy it, inside the callback.
            if (result != null) {
                listener.onGetBitmap(result);
                recycleBitmap(result);
            } else {
                // Rendering failed: the listener gets null, so its caller is not left waiting.
                listener.onGetBitmap(null);
            }
            if (webView != null) {
                ViewParent oParent = webView.getParent();
                if (oParent != null) {
                    try {
                        Log.d(TAG, "remove webview");
                        ViewGroup groupParent = (ViewGroup) oParent;
                        groupParent.removeView(webView);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                webView.removeAllViews();
                webView.destroy();
            }
            // Runs after the WebView is torn down and under the same lock as the conversion.
            synchronized (lock){Log.d(TAG, "get syncObj 3");
                releaseResources();
            }
            Log.d(TAG, "onPostExecute() end.");
        }
    }

}
