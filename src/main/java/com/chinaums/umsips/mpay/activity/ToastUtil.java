/*
 * Keeps one process-wide helper that shows short toasts on the application context, and cancels
 * the previous toast before each new one so rapid messages replace each other instead of queueing.
 */
package com.chinaums.umsips.mpay.activity;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	private static ToastUtil instance;
	private final Context context;
	private Toast toast;

	private ToastUtil(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Only the first call's context is kept, and later arguments are ignored; that first context
	 * must not be null because the constructor dereferences it.
	 */
	public static ToastUtil getInstance(Context context) {
		if (instance == null) {
			synchronized (ToastUtil.class) {
				if (instance == null) {
					instance = new ToastUtil(context);
				}
			}
		}
		return instance;
	}

	/** Shows the text, replacing the toast still on screen. */
	public void show(String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
