package cn.lanmeto.assistant.http;

import android.content.Context;

import cn.lanmeto.assistant.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * The answers' cache: one file per key under the app's cache folder "http", each holding one
 * serialized object (a body String or a CacheData).
 */
public class HttpCacheManager {
    private static HttpCacheManager instance;
    private final File dir;

    private HttpCacheManager(Context context) {
        dir = new File(context.getApplicationContext().getCacheDir(), "http");
    }

    public static synchronized HttpCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpCacheManager(context);
        }
        return instance;
    }

    /** The object stored under the key, or null when there is none or it cannot be read. */
    public Object loadCacheData(String key) {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return null;
        }
    }
}
