/*
 * Relays each close result to the wrapped listener on the Android main thread by posting the call
 * through a Handler bound to the main looper.
 */
package com.dorsaza.upos.sdk.network;

import android.os.Handler;
import android.os.Looper;

public class MainThreadCloseListener implements OnCloseNetworkListener{
	private OnCloseNetworkListener listener;
	private Handler handler;
	
	public MainThreadCloseListener(OnCloseNetworkListener listener) {
		this.listener = listener;
		// getMainLooper lets the wrapper be built on any thread while still delivering on the main
		// one.
		handler = new Handler(Looper.getMainLooper());
	}
	@Override
	public void onCloseResult(final int result) {
		// Returns at once; the wrapped listener runs later, after messages already queued on the
		// main thread.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				listener.onCloseResult(result);
			}
		});
	}
}
