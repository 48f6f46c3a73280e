package com.chinaums.mpos.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.chinaums.mpos.Logger;
import com.chinaums.mpos.app.UmsMposContext;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's pictures, read by file name from the assets folder "mpos/" and kept in memory once
 * read.
 */
public class ImageResManager {

	private static final String ASSET_DIR = "mpos/";
	private static ImageResManager instance;

	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	private ImageResManager() {
	}

	public static synchronized ImageResManager getInstance() {
		if (instance == null) {
			instance = new ImageResManager();
		}
		return instance;
	}

	/** The picture of that name, or null when the SDK has none. */
	public synchronized Bitmap getBitmapFromMemCache(String name) {
		Bitmap bitmap = cache.get(name);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			InputStream in = UmsMposContext.getInstance().getAppContext().getAssets().open(ASSET_DIR + name);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.error("no picture " + name, e);
			return null;
		}
		if (bitmap != null) {
			cache.put(name, bitmap);
		}
		return bitmap;
	}
}
