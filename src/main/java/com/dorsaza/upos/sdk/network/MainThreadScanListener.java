/*
 * Relays each Wi-Fi scan result code and access point list to the wrapped listener on the Android
 * main thread through a Handler bound to the main looper.
 */
package com.dorsaza.upos.sdk.network;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class MainThreadScanListener implements ScanListener{
	private ScanListener listener;
	private Handler handler;
	public MainThreadScanListener(ScanListener listener){
		// A null listener is not caught here; it fails on the main thread when the Runnable runs,
		// so NetworkManager checks for null before wrapping.
		this.listener = listener;
		handler = new Handler(Looper.getMainLooper());
	}
	@Override
	public void onScanWifiResult(final int result,final List<WifiSpotEntity> spotList) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				listener.onScanWifiResult(result, spotList);
			}
		});
	}

}
