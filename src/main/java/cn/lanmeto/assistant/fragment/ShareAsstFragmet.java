/*
 * Fills in the ToShareFragmet hooks for sharing the assistant download page. The title and text
 * come from fixed string resources, the link from H5URL.ASST_DOWNLOAD_URL, the image from the
 * splash share icon, and the QR code from a bundled drawable. The SMS body is the share text
 * followed directly by the URL. validateShare always returns null, since nothing has to be loaded
 * first.
 */
package cn.lanmeto.assistant.fragment;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.SplashActivity;
import cn.lanmeto.assistant.utils.H5URL;

/**
 * 分享助手下载页链接
 */
public class ShareAsstFragmet extends ToShareFragmet {
    public static ShareAsstFragmet newInstance() {
        return new ShareAsstFragmet();
    }

    @Override
    protected String getShareTitle() {
        return getString(R.string.share_asst_download);
    }

    @Override
    protected String getSmsText() {
        return getShareText() + getShareUrl();
    }

    @Override
    protected String getShareText() {
        return getString(R.string.share_asst_hotgood);
    }

    @Override
    protected String getShareUrl() {
        return H5URL.ASST_DOWNLOAD_URL;
    }

    @Override
    protected String getImageUrl() {
        return SplashActivity.SHARE_ICON;
    }

    @Override
    protected void setupContent() {
        qrCodeView.setImageDrawable(resources.getDrawable(R.drawable.qrcode_assistant));
    }

    @Override
    protected String validateShare() {
        return null;
    }
}
