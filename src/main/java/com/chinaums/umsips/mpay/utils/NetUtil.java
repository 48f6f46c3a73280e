package com.chinaums.umsips.mpay.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one signed JSON body to the gateway and hands the reply to the listener.
 */
public class NetUtil {

	private static final String TAG = "NetUtil";
	private static final int TIMEOUT = 30 * 1000;

	public interface ConnectionListener {
		/** Reads the reply body; its result is what the post returns. */
		Object connectSuccess(InputStream in) throws IOException;

		/** Called on a non-200 reply; its result is what the post returns. */
		Object connectFailed();
	}

	private ConnectionListener connectionListener;

	public void setConnectionListener(ConnectionListener listener) {
		this.connectionListener = listener;
	}

	/**
	 * @param authorization the OPEN-BODY-SIG header value
	 * @param body          the JSON body, sent as UTF-8
	 */
	public Object postRequestWithHttpURLConnection(String url, String authorization, String body)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			conn.setRequestProperty("Authorization", authorization);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.flush();
			out.close();
			int code = conn.getResponseCode();
			Log.i(TAG, "post " + url + " -> " + code);
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				try {
					return connectionListener.connectSuccess(in);
				} finally {
					in.close();
				}
			}
			return connectionListener.connectFailed();
		} finally {
			conn.disconnect();
		}
	}
}
