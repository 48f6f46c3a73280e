/*
 * Runs the given action on the view's next animation frame via View.postOnAnimation, a call that
 * needs API 16.
 */
package cn.lanmeto.assistant.view.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * @description SDK4.1的图片缩放支持
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable action) {
		view.postOnAnimation(action);
	}
}
