package com.melnodex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.melnodex.bitmap.BitmapCommonUtils;
import com.melnodex.bitmap.BitmapDisplayConfig;
import com.melnodex.bitmap.callback.BitmapLoadCallBack;
import com.melnodex.bitmap.callback.BitmapLoadFrom;
import com.melnodex.bitmap.callback.BitmapSetter;
import com.melnodex.bitmap.callback.SimpleBitmapLoadCallBack;
import com.melnodex.bitmap.core.BitmapSize;
import com.melnodex.bitmap.download.Downloader;
import com.melnodex.bitmap.download.SimpleDownloader;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images into views: a bitmap in the memory cache shows at once, any other is fetched by
 * the Downloader and decoded on a background thread, then shown on the main thread. Call it on
 * the main thread. When a view is asked for another image before the first arrives (a recycled
 * list row), only the last one is shown.
 */
public class BitmapUtils {

    /** Shared by every instance, so an image loaded through one shows at once through another. */
    private static final LruCache<String, Bitmap> sMemoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BitmapUtils");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /** The request each view waits for; read and written on the main thread only. */
    private static final Map<View, Object> sPending = new WeakHashMap<View, Object>();

    private final Context context;
    private final Downloader downloader = new SimpleDownloader();
    private BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /**
     * The config used by the display calls that pass none.
     */
    public void configDefaultDisplayConfig(BitmapDisplayConfig displayConfig) {
        this.defaultDisplayConfig = displayConfig;
    }

    public void display(ImageView imageView, String uri) {
        display(imageView, uri, null, null);
    }

    public void display(ImageView imageView, String uri, BitmapDisplayConfig displayConfig) {
        display(imageView, uri, displayConfig, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        display(container, uri, null, callBack);
    }

    /**
     * Without a callback the image is set as the ImageView's image, or as another view's
     * background. An empty uri shows the load-failed drawable.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> void display(final T container, final String uri, BitmapDisplayConfig displayConfig,
                                         BitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return;
        }
        final BitmapDisplayConfig config = displayConfig == null ? defaultDisplayConfig : displayConfig;
        if (callBack == null) {
            callBack = new SimpleBitmapLoadCallBack<T>();
            if (container instanceof ImageView) {
                callBack.setBitmapSetter((BitmapSetter<T>) (BitmapSetter<?>) BitmapCommonUtils.sDefaultImageViewSetter);
            }
        }
        final BitmapLoadCallBack<T> loadCallBack = callBack;
        final Object request = new Object();
        sPending.put(container, request);

        if (StringUtils.isEmpty(uri)) {
            sPending.remove(container);
            loadCallBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            return;
        }
        final BitmapSize maxSize = getMaxSize(config);
        final String key = uri + "_" + maxSize.getWidth() + "_" + maxSize.getHeight();
        Bitmap cached = sMemoryCache.get(key);
        if (cached != null) {
            sPending.remove(container);
            loadCallBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        if (config.getLoadingDrawable() != null) {
            setDrawable(container, loadCallBack, config.getLoadingDrawable());
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(uri, maxSize);
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sPending.get(container) != request) {
                            return;
                        }
                        sPending.remove(container);
                        if (bitmap == null) {
                            loadCallBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                        } else {
                            sMemoryCache.put(key, bitmap);
                            loadCallBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
                        }
                    }
                });
            }
        });
    }

    private <T extends View> void setDrawable(T container, BitmapLoadCallBack<T> callBack, Drawable drawable) {
        BitmapSetter<T> setter = callBack.getBitmapSetter();
        if (setter != null) {
            setter.setDrawable(container, drawable);
        } else {
            container.setBackgroundDrawable(drawable);
        }
    }

    private BitmapSize getMaxSize(BitmapDisplayConfig config) {
        if (config.getBitmapMaxSize() != null) {
            return config.getBitmapMaxSize();
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Fetches and decodes the image, scaled down by powers of two until it fits within the size; null
     * when it cannot be had or is no image.
     */
    private Bitmap loadBitmap(String uri, BitmapSize maxSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (downloader.downloadToStream(uri, out) < 0 || out.size() == 0) {
            return null;
        }
        byte[] data = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        if (maxSize.getWidth() > 0 && maxSize.getHeight() > 0) {
            while (options.outWidth / sample > maxSize.getWidth()
                    || options.outHeight / sample > maxSize.getHeight()) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
