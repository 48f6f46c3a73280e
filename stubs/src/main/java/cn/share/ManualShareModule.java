// Stand-in for the ShareSDK share wrapper's direct share (cn.share.ManualShareModule): the caller
// names the platform (ime = SMS, QQ, WeChat, Moments), build() hands the content over (see ShareModule).
package cn.share;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ManualShareModule extends ShareModule<ManualShareModule> {

    private String platform;

    private ManualShareModule(Context context) {
        super(context);
    }

    public static ManualShareModule builder(Context context) {
        return new ManualShareModule(context);
    }

    public ManualShareModule setWebPageType() {
        webPage = true;
        return this;
    }

    public ManualShareModule ime() {
        platform = SHORT_MESSAGE;
        return this;
    }

    public ManualShareModule QQ(String titleUrl, String url, String imageUrl) {
        return to(QQ.NAME, titleUrl, url, imageUrl);
    }

    public ManualShareModule weChat(String titleUrl, String url, String imageUrl) {
        return to(Wechat.NAME, titleUrl, url, imageUrl);
    }

    public ManualShareModule weChatMoments(String titleUrl, String url, String imageUrl) {
        return to(WechatMoments.NAME, titleUrl, url, imageUrl);
    }

    private ManualShareModule to(String platform, String titleUrl, String url, String imageUrl) {
        this.platform = platform;
        this.titleUrl = titleUrl;
        this.url = url;
        // A local file is shared as a path, anything else as a link.
        if (imageUrl != null && !imageUrl.startsWith("http")) {
            this.imagePath = imageUrl;
        } else {
            this.imageUrl = imageUrl;
        }
        return this;
    }

    public void build(ShareModuleListener listener) {
        share(platform, listener);
    }
}
