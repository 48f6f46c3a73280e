// Stand-in for MobTools (com.mob.tools.utils.R, the ShareSDK helper): the SDK's cache folder.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {
    /** The app's cache folder (made when missing), ending in "/"; a sub-folder when one is named. */
    public static String getCachePath(Context context, String category) {
        File dir = context.getCacheDir();
        if (category != null && category.length() > 0) {
            dir = new File(dir, category);
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
