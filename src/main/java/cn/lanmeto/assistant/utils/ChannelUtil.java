/*
 * Finds the app's release channel by scanning its own APK for an entry whose name starts with
 * META-INF/channel, taking the text after the first underscore. getChannel caches a non-empty
 * result in a static field and falls back to a default when nothing is found.
 */
package cn.lanmeto.assistant.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 从apk包META-INF目录下的文件名中读取渠道标识
 */
public class ChannelUtil {

    private final static String CHANNEL_KEY = "channel";

    private static String mChannel;

    public static String getChannel(Context context) {
        return getChannel(context, "");
    }

    /**
     * 获取app发布渠道标识
     *
     * @return 渠道标识
     */
    public static String getChannel(Context context, String defaultChannel) {
        // An empty result is not cached, so the APK is scanned again on every call until a channel
        // is found.
        if (!TextUtils.isEmpty(mChannel)) {
            return mChannel;
        }

        mChannel = getChannelFromApk(context, CHANNEL_KEY);

        if (!TextUtils.isEmpty(mChannel)) {
            return mChannel;
        }
        return defaultChannel;
    }

    /**
     * 从apk包中获取
     *
     * @return 渠道标识
     */
    private static String getChannelFromApk(Context context, String channelKey) {
        // 从apk包中获取
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // 注意这里：默认放在meta-inf/里， 所以需要再拼接一下
        String key = "META-INF/" + channelKey;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first entry whose path starts with the key wins.
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // "META-INF/channel_store01" yields "store01", and "META-INF/channel_a_b" yields "a_b"
        // because everything after the first underscore is kept. No entry, or no text after an
        // underscore, gives an empty string.
        String[] split = ret.split("_");
        if (split != null && split.length >= 2) {
            return ret.substring(split[0].length() + 1);
        } else {
            return "";
        }
    }
}
