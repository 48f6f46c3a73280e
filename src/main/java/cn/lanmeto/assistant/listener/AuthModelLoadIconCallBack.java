package cn.lanmeto.assistant.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melnodex.bitmap.BitmapCommonUtils;
import com.melnodex.bitmap.BitmapDisplayConfig;
import com.melnodex.bitmap.callback.BitmapLoadFrom;
import com.melnodex.bitmap.callback.SimpleBitmapLoadCallBack;
import com.melnodex.utils.BitmapHandleUtil;

/**
 * Shows a loaded module icon, greyed out when the item is not valid.
 */
public class AuthModelLoadIconCallBack extends SimpleBitmapLoadCallBack<ImageView> {

    private boolean mIsValid;
    public AuthModelLoadIconCallBack(boolean isValid){
        this.mIsValid = isValid;
        // Uses the library's default ImageView setter to put the bitmap in place.
        setBitmapSetter(BitmapCommonUtils.sDefaultImageViewSetter);
    }

    @Override
    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        // The superclass shows the original bitmap first. For invalid items it is then replaced by
        // a grey copy, so both images are set in turn.
        super.onLoadCompleted(container, uri, bitmap, config, from);
        if (!mIsValid) {
            Bitmap greyBitmap = BitmapHandleUtil.grey(bitmap);
            container.setImageBitmap(greyBitmap);
        }
    }
}
