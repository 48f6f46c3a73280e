/*
 * Default image callback that puts a loaded or fallback image onto a View. When the base class
 * supplies a BitmapSetter it receives the image; otherwise the image becomes the view's
 * background. On success with an Animation in the display config, animationDisplay first sets the
 * bitmap the same way and then starts a copy of that animation on the view.
 */
package com.melnodex.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import com.melnodex.bitmap.BitmapDisplayConfig;

import java.lang.reflect.Method;

public class SimpleBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {
    public SimpleBitmapLoadCallBack() {
    }

    @Override
    public void onLoadCompleted(T container, String uri, Bitmap bitmap,
                                BitmapDisplayConfig config, BitmapLoadFrom from) {
        // config must be non-null here; uri and from are not used by this implementation.
        Animation anim = config.getAnimation();
        if (anim == null) {
            BitmapSetter<T> bitmapSetter = getBitmapSetter();
            if (bitmapSetter != null) {
                bitmapSetter.setBitmap(container, bitmap);
            } else
                container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
        } else {
            animationDisplay(container, bitmap, anim);
        }
    }

    @Override
    public void onLoadFailed(T container, String uri, Drawable drawable) {
        // Failure path makes the same setter-or-background choice, but passes the drawable as
        // given without wrapping it in a BitmapDrawable.
        BitmapSetter<T> bitmapSetter = getBitmapSetter();
        if (bitmapSetter != null)
            bitmapSetter.setDrawable(container, drawable);
        else
            container.setBackgroundDrawable(drawable);
    }

    private void animationDisplay(final T container, final Bitmap bitmap, final Animation anim) {
        BitmapSetter<T> bitmapSetter = getBitmapSetter();
        if (bitmapSetter != null) {
            bitmapSetter.setBitmap(container, bitmap);
        } else
            container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
        // Starting a copy keeps each view's run of the animation separate from the single instance
        // stored in the config.
        try {
            // Animation.clone() is not public, so call it reflectively to get a fresh copy
            Method cloneMethod = Animation.class.getDeclaredMethod("clone");
            cloneMethod.setAccessible(true);
            Animation _anim = (Animation) cloneMethod.invoke(anim);
            container.startAnimation(_anim);
        } catch (Throwable e) {
            // If the reflective copy fails for any reason, the config's own Animation instance is
            // started directly instead.
            container.startAnimation(anim);
        }

    }

}
