package com.chinaums.mis.configProperties;

import android.content.Context;
import android.util.Log;

import com.chinaums.mis.bank.FileTools;
import com.chinaums.umsips.com.ContextCom;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads the MIS configuration files. A missing or unreadable file gives empty properties.
 */
public class LoadPropertiesFile {

	private static final String TAG = "LoadPropertiesFile";

	/**
	 * Reads dir/name.
	 *
	 * @param charset the file's encoding; empty means UTF-8
	 */
	public Properties load(String dir, String name, String charset) {
		Properties props = new Properties();
		File file = new File(dir, name);
		if (!file.exists()) {
			Log.i(TAG, "no such file: " + file);
			return props;
		}
		try {
			read(props, new FileInputStream(file), charset);
		} catch (IOException e) {
			Log.e(TAG, "load " + file, e);
		}
		return props;
	}

	/**
	 * Reads subdir/name of the umsips work folder on the sdcard; when it is not there, the copy
	 * the app ships in its assets under the same path.
	 */
	public Properties loadUmsips(String subdir, String name) {
		String sdcard = FileTools.getSdcardDir();
		if (sdcard != null && new File(sdcard + File.separator + subdir, name).exists()) {
			return load(sdcard + File.separator + subdir, name, "");
		}
		Properties props = new Properties();
		Context context = ContextCom.getContext();
		if (context == null) {
			return props;
		}
		try {
			read(props, context.getAssets().open(subdir + "/" + name), "");
		} catch (IOException e) {
			Log.i(TAG, "no asset " + subdir + "/" + name);
		}
		return props;
	}

	private static void read(Properties props, InputStream in, String charset) throws IOException {
		try {
			props.load(new InputStreamReader(in, charset == null || charset.isEmpty() ? "UTF-8" : charset));
		} finally {
			in.close();
		}
	}
}
