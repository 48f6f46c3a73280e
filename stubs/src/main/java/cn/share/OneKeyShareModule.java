// Stand-in for the ShareSDK share wrapper's one-key share (cn.share.OneKeyShareModule): build() shows
// the platforms not hidden in a list; the one picked gets the content (see ShareModule).
package cn.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OneKeyShareModule extends ShareModule<OneKeyShareModule> {

    public static final String ALI_FRIEND = "Alipay";
    public static final String ALI_MOMENTS = "AlipayMoments";
    public static final String SINA_WEIBO = "SinaWeibo";

    private final List<String> platforms = new ArrayList<>(Arrays.asList(
            Wechat.NAME, WechatMoments.NAME, QQ.NAME, SHORT_MESSAGE, ALI_FRIEND, ALI_MOMENTS, SINA_WEIBO));
    private boolean silent;

    private OneKeyShareModule(Context context) {
        super(context);
    }

    public static OneKeyShareModule builder(Context context) {
        return new OneKeyShareModule(context);
    }

    public OneKeyShareModule hideIme() {
        platforms.remove(SHORT_MESSAGE);
        return this;
    }

    public OneKeyShareModule hideAliMoments() {
        platforms.remove(ALI_MOMENTS);
        return this;
    }

    public OneKeyShareModule hideAliFriend() {
        platforms.remove(ALI_FRIEND);
        return this;
    }

    public OneKeyShareModule hideSinaWeibo() {
        platforms.remove(SINA_WEIBO);
        return this;
    }

    /** Silent shares skip the edit page; this stand-in has none, so it is only kept. */
    public OneKeyShareModule setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public void build(final ShareModuleListener listener) {
        final String[] items = platforms.toArray(new String[0]);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(items[which], listener);
                    }
                })
                .show();
    }
}
