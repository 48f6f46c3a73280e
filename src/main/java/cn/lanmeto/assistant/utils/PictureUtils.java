/*
 * Wraps BitmapUtils so image loads follow the user's Wi-Fi-only setting. When that setting is on
 * and the device is on a mobile network, the overridden display methods pass an empty uri instead
 * of the real one; displayT skips that check. A single shared instance comes from getInstance.
 */
package cn.lanmeto.assistant.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.lanmeto.assistant.app.MyApplication;

import com.melnodex.bitmap.BitmapDisplayConfig;
import com.melnodex.bitmap.callback.BitmapLoadCallBack;
import com.melnodex.utils.AppUtils;
import com.melnodex.utils.BitmapUtils;

public class PictureUtils extends BitmapUtils {

    private Context context = null;

    /**
     * The shared instance keeps the Context from the first getInstance call; contexts passed later
     * are ignored.
     */
    private static PictureUtils pictureUtils;
    public PictureUtils(Context context) {
        super(context);
        this.context = context;
    }
    public static PictureUtils getInstance(Context context){
        if (pictureUtils==null){
            pictureUtils =new PictureUtils(context);
        }
        return pictureUtils;
    }

    @Override
    public void display(ImageView imageView, String uri) {
        // A null view or uri returns at once and leaves the view as it was.
        if (imageView == null || uri == null)
            return;
        // Requires MyApplication.getUserInfo() to return a user, or this check throws.
        if (MyApplication.getUserInfo().isOnlyWifi() && AppUtils.isMobileNetwork(context)) {
            super.display(imageView, "");
        } else {
            super.display(imageView, uri);
        }
    }

    /**
     * Same null guard but no Wi-Fi-only check, so the uri loads on any network.
     */
    public void displayT(ImageView imageView, String uri, BitmapDisplayConfig config) {
        if (imageView == null || uri == null)
            return;
        super.display(imageView, uri, config);
    }

    @Override
    public void display(ImageView imageView, String uri, BitmapDisplayConfig config) {
        if (imageView == null || uri == null)
            return;
        if (MyApplication.getUserInfo().isOnlyWifi() && AppUtils.isMobileNetwork(context)) {
            super.display(imageView, "", config);
        } else {
            super.display(imageView, uri, config);
        }
    }

    @Override
    public <T extends View> void display(T container, String uri, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
        if (container == null || uri == null)
            return;
        if (MyApplication.getUserInfo().isOnlyWifi() && AppUtils.isMobileNetwork(context)) {
            super.display(container, "", config, callBack);
        } else {
            super.display(container, uri, config, callBack);
        }
    }

    @Override
    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        if (container == null || uri == null)
            return;
        if (MyApplication.getUserInfo().isOnlyWifi() && AppUtils.isMobileNetwork(context)) {
            super.display(container, "", callBack);
        } else {
            super.display(container, uri, callBack);
        }
    }
}
