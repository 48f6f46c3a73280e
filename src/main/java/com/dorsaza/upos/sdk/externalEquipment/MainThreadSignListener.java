/*
 * Forwards signature results to the Android main thread by posting each onResult call to a
 * main-looper Handler. The call then goes to the wrapped OnSignListener without blocking the
 * caller.
 */
package com.dorsaza.upos.sdk.externalEquipment;

import android.os.Handler;
import android.os.Looper;

public class MainThreadSignListener implements OnSignListener {
	private OnSignListener listener;
	private Handler handler;

	public MainThreadSignListener(OnSignListener listener)	 {
		this.listener = listener;
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onResult(final int retCode, final byte[] signBitmap) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// signBitmap is passed by reference, so the listener sees the array as it is when
				// this Runnable runs.
				listener.onResult(retCode, signBitmap);
			}
		});
	}
}
