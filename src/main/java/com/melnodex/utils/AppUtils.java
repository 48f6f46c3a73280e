package com.melnodex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppUtils {

    /** Files the app saves (crash log, cropped pictures) and cache files expire after a week. */
    private static final long FILE_EXPIRY = 7L * 24L * 3600L * 1000L;
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /**
     * The app's storage folders; getPath gives each one's path.
     */
    public enum StorageFile {
        file
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * True when the active connection is a mobile (cellular) one.
     */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String getMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The folder of this kind in the app's storage, made if missing; the path ends with "/".
     */
    public static String getPath(Context context, StorageFile storageFile) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, storageFile.name());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Packs the file into a zip archive carrying the comment. False when the file cannot be read
     * or the archive cannot be written.
     */
    public static boolean zipFile(File file, File zipFile, String comment) {
        InputStream in = null;
        ZipOutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            out.setComment(comment);
            out.putNextEntry(new ZipEntry(file.getName()));
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.closeEntry();
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Deletes the saved files older than a week, or all of them when clearAll is set.
     */
    public static void clearExpiredFile(Context context, boolean clearAll) {
        clearOlderThan(new File(getPath(context, StorageFile.file)),
                clearAll ? Long.MAX_VALUE : System.currentTimeMillis() - FILE_EXPIRY);
    }

    /**
     * Deletes the cache files older than a week.
     */
    public static void clearExpiredCacheFile(Context context) {
        clearOlderThan(context.getCacheDir(), System.currentTimeMillis() - FILE_EXPIRY);
    }

    private static void clearOlderThan(File dir, long time) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearOlderThan(f, time);
            } else if (f.lastModified() < time) {
                f.delete();
            }
        }
    }

    /**
     * Saves the bitmap as a JPEG of that name in the StorageFile.file folder.
     */
    public static void saveImageToFileCache(Context context, Bitmap bitmap, String fileName) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(getPath(context, StorageFile.file), fileName));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    public static void hideSoftKeybord(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A sequence number for requests: the time to the millisecond and a three-digit counter, so
     * two calls in one millisecond still differ.
     */
    public static String getXuHao() {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        return time + String.format(Locale.US, "%03d", SEQUENCE.getAndIncrement() % 1000);
    }
}
