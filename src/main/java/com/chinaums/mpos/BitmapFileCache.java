/*
 * Saves, loads and deletes PNG bitmaps under one base directory. The base is a folder on external
 * storage when that storage is mounted, and the app's private files folder otherwise. It is looked
 * up again on every call, so one relative path can map to different places as the storage state
 * changes. The constructor creates the base directory if it is absent, and getInstance builds one
 * shared instance lazily on first use.
 */
package com.chinaums.mpos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileCache {
	/**
	 * Built once when the class loads, from the external storage root at that moment.
	 */
	private static final String cacheDir = Environment.getExternalStorageDirectory() + "/mpos/tmp";
	private static BitmapFileCache instance;
	
	
	public BitmapFileCache() {
		File f = new File(BitmapFileCache.getBaseDir());
		if(!f.exists())
			f.mkdirs();
	}
	public static BitmapFileCache getInstance() {
		if(instance == null) {
			instance = new BitmapFileCache();
		}
		return instance;
	}
	private static String getBaseDir() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return cacheDir;
		} else {
			return "/data/data/com.chinaums.mpos/files";
		}
	}
	
	public Bitmap loadBitmap(String path) {
		// The path is appended with no separator added, so callers pass a leading slash: "/a.png"
		// becomes ".../mpos/tmp/a.png". A missing file gives null instead of a decode attempt.
		path = getBaseDir() + path;
		File f = new File(path);
		if(!f.exists()) return null;
		return BitmapFactory.decodeFile(path);
	}
	
	public void saveBitmap(Bitmap bitmap, String path) {
		path = getBaseDir() + path;
		File f = new File(path);
		// Any IOException from creating or writing the file is caught and ignored, so the caller
		// gets no sign that the save failed.
		try {
			if(!f.exists()) f.createNewFile();
			BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(f));
			try {
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				stream.flush();
			} finally {
				stream.close();
			}
		} catch (IOException e) {
		} 
	}
	
	public void deleteFile(String path) {
		path = getBaseDir() + path;
		File f = new File(path);
		if(f.exists()) {
			f.delete();
		}
	}
}
