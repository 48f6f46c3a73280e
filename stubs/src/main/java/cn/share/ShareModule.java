// Stand-in for the ShareSDK share wrapper (cn.share.ShareModule): the content being built and the
// hand-over to a platform. No platform client is here, so a share is kept in a record (shared()) that
// tells which platform got what, SMS opens the phone's SMS composer, and the listener gets the result.
package cn.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ShareModule<T extends ShareModule<T>> {

    public static final String SHORT_MESSAGE = "ShortMessage";

    public interface ShareModuleListener {
        void onShareModuleResult(boolean isSuccess, Object content);
    }

    /** One share handed to a platform. */
    public static class Share {
        public final String platform;
        public final String title;
        public final String text;
        public final String titleUrl;
        public final String url;
        public final String imageUrl;
        public final String imagePath;
        public final boolean webPage;

        Share(String platform, ShareModule<?> m) {
            this.platform = platform;
            this.title = m.title;
            this.text = m.text;
            this.titleUrl = m.titleUrl;
            this.url = m.url;
            this.imageUrl = m.imageUrl;
            this.imagePath = m.imagePath;
            this.webPage = m.webPage;
        }
    }

    private static final List<Share> SHARED = Collections.synchronizedList(new ArrayList<Share>());

    /** What was shared so far, oldest first. */
    public static List<Share> shared() {
        synchronized (SHARED) {
            return new ArrayList<>(SHARED);
        }
    }

    public static void clearShared() {
        SHARED.clear();
    }

    protected final Context context;
    protected String title;
    protected String text;
    protected String titleUrl;
    protected String url;
    protected String imageUrl;
    protected String imagePath;
    protected boolean webPage;

    protected ShareModule(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(String title) {
        this.title = title;
        return self();
    }

    public T setText(String text) {
        this.text = text;
        return self();
    }

    public T setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
        return self();
    }

    public T setUrl(String url) {
        this.url = url;
        return self();
    }

    public T setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return self();
    }

    public T setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return self();
    }

    /** Hands the content to the platform and tells the listener (which may be null). */
    protected void share(String platform, ShareModuleListener listener) {
        if (platform == null) {
            if (listener != null) {
                listener.onShareModuleResult(false, "请选择分享平台");
            }
            return;
        }
        if (SHORT_MESSAGE.equals(platform)) {
            Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            sms.putExtra("sms_body", text);
            sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(sms);
        }
        SHARED.add(new Share(platform, this));
        if (listener != null) {
            listener.onShareModuleResult(true, platform);
        }
    }
}
