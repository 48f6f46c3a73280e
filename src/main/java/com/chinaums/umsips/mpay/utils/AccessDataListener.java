/*
 * Handles the two outcomes of a connection made through NetUtil: on success it reads the whole
 * response stream into one string, and on failure it writes a line to the app log file and returns
 * null.
 */
package com.chinaums.umsips.mpay.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AccessDataListener implements NetUtil.ConnectionListener {

	private static final String TAG = "AccessDataListener";

	@Override
	public Object connectSuccess(InputStream in) throws IOException {
		Log.i(TAG, "POST访问成功");
		// The reader uses the platform default charset, and lines are joined with no separator, so
		// the response's line breaks are dropped.
		BufferedReader rd = new BufferedReader(new InputStreamReader(in));
		StringBuilder returnStr = new StringBuilder();
		String line = "";
		while ((line = rd.readLine()) != null) {
			returnStr.append(line);
		}
		if (rd != null) {
			rd.close();
		}

		return returnStr.toString();
	}

	@Override
	public Object connectFailed() {
		Log.i(TAG, "POST访问失败");
		FileTools.UmsWriteLog(FileTools.getUMSWorkpath(), FileTools.getFileName(),FileTools.getLineNumber(),"POST ERROR return null.");
		return null;
	}

}
