/*
 * Builds a one-key share dialog with a title, text, image and link, hides several share targets
 * and fills gaps with defaults.
 */
package cn.lanmeto.assistant.logic;

import android.content.Context;

import cn.share.OneKeyShareModule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.SplashActivity;
import cn.lanmeto.assistant.utils.H5URL;

import com.melnodex.utils.StringUtils;

public class MyShareModule {
    public static OneKeyShareModule oneKeyShare(Context context, String title,
                                                String text, String imgUrl, String url) {
        OneKeyShareModule oneKeyShare = OneKeyShareModule.builder(context)
                .setTitle(title)
                .hideIme()
                .hideAliMoments()
                .hideAliFriend()
                .hideSinaWeibo();

        // The share_asst_hotgood string is passed as the default for text.
        oneKeyShare.setText(StringUtils.byDefault(text, context.getString(R.string.share_asst_hotgood)));

        // A non-empty value starting with "http" (https included) is used as a remote image;
        // anything else falls back to the SplashActivity.SHARE_ICON path.
        if (!StringUtils.isEmpty(imgUrl)
                && imgUrl.startsWith("http")) {
            oneKeyShare.setImageUrl(imgUrl);
        } else {
            oneKeyShare.setImagePath(SplashActivity.SHARE_ICON);
        }
        if (!StringUtils.isEmpty(url)) {
            oneKeyShare.setTitleUrl(url);
            oneKeyShare.setUrl(url);
        } else {
            // Without a url, only the title link is set, to H5URL.ASST_DOWNLOAD_URL, and setUrl is
            // not called.
            oneKeyShare.setTitleUrl(H5URL.ASST_DOWNLOAD_URL);
        }

        oneKeyShare.setSilent(false);
        return oneKeyShare;
    }
}
