/*
 * Copies a tree of files into an "umsips" directory, either from a directory on disk or from the
 * app's "umsips" assets folder to external storage. Each initAssets overload creates the target
 * root, lists the source's top level and hands each entry to copyDirectiory or copyFile.
 * copyDirectiory creates its target folder and recurses through the same two methods, using the
 * overload that matches the source kind (File or asset path). Files are streamed in 1024-byte
 * chunks, and failures are printed rather than thrown, so callers get no result or error back.
 */
package com.chinaums.umsips.CreateSDcardFile;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Filetools {

	/**
	 * 拷贝文件夹全部到指定目录下的umsips
	 */
	public static void initAssets(String parh, String file) {
		try {
			// The target is parh/umsips; file names the source directory whose direct children are
			// copied under it, so the source folder's own name is not kept.
			File projectfile = new File(parh + File.separator + "umsips");

			projectfile.mkdirs();
			// listFiles returns null when file is not a readable directory; the exception that
			// follows is caught below and nothing more is copied.
			File filelist[] = new File(file).listFiles();
			for (File f : filelist) {
				if (f.isDirectory()) {
					copyDirectiory(f, parh + File.separator + "umsips"
							+ File.separator + f.getName());
				} else {
					copyFile(f, parh + File.separator + "umsips"
							+ File.separator + f.getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拷贝assets下的umsips文件夹全部到sd卡
	 * 
	 * @param context
	 */
	public static void initAssets(Context context) {
		try {
			// The assets folder "umsips" maps onto <external root>/umsips, e.g. asset
			// umsips/cfg/a.ini becomes <root>/umsips/cfg/a.ini.
			File projectfile = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "umsips");

			projectfile.mkdirs();

			String[] filelist = context.getAssets().list("umsips");

			for (String f : filelist) {
				// Asset listings give only names, so a dot in the name is taken to mean a file; a
				// name without a dot goes to copyDirectiory instead.
				if (f.contains(".")) {
					copyFile(context, "umsips" + File.separator + f,
							Environment.getExternalStorageDirectory()
									+ File.separator + "umsips"
									+ File.separator + f);
				} else {
					copyDirectiory(context, "umsips" + File.separator + f,
							Environment.getExternalStorageDirectory()
									+ File.separator + "umsips"
									+ File.separator + f);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 拷贝assets文件夹下面的文件
	 * 
	 * @param context
	 * @param oldPath
	 *            待拷贝文件路径
	 * @param newPath
	 *            存储路径
	 */
	public static void copyFile(Context context, String oldPath, String newPath) {
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			// 新建文件输入流并对它进行缓冲
			inBuff = new BufferedInputStream(context.getResources().getAssets()
					.open(oldPath));
			// 新建文件输出流并对它进行缓冲
			outBuff = new BufferedOutputStream(new FileOutputStream(newPath));

			// 缓冲数组
			byte[] b = new byte[1024];
			int len = 0;
			// read returns -1 at end of stream, and only the first len bytes of b are written, so
			// a 2500-byte asset is written as 1024+1024+452 bytes.
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();
		} catch (Exception e) {
			// A failure after the output stream is open removes the partial target file.
			e.printStackTrace();
			if (outBuff != null) {
				new File(newPath).delete();
			}
		} finally {
			// 关闭流
			if (inBuff != null) {
				// Each close has its own try, so a failing input close still lets the output
				// stream close. These closes run on both success and failure.
				try {
					inBuff.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outBuff != null) {
				try {
					outBuff.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * This is the same copy loop as the asset overload, but it reads from a file on disk. The
	 * parent of newPath must already exist, which initAssets and copyDirectiory ensure by calling
	 * mkdirs first.
	 */
	public static void copyFile(File oldfile, String newPath) {
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		try {
			// 新建文件输入流并对它进行缓冲
			inBuff = new BufferedInputStream(new FileInputStream(oldfile));

			// 新建文件输出流并对它进行缓冲
			outBuff = new BufferedOutputStream(new FileOutputStream(newPath));

			// 缓冲数组
			byte[] b = new byte[1024];
			int len = 0;
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			// 刷新此缓冲的输出流
			outBuff.flush();
		} catch (Exception e) {
			e.printStackTrace();
			if (outBuff != null) {
				new File(newPath).delete();
			}
		} finally {
			// 关闭流
			if (inBuff != null) {
				try {
					inBuff.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outBuff != null) {
				try {
					outBuff.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String TAG = "FileTools";

	/**
	 * Creates the target directory before listing. Subdirectories recurse with target file/name,
	 * and plain files go into the canonical form of the target path.
	 */
	public static void copyDirectiory(File path, String file) {
		(new File(file)).mkdirs();
		try {
			File filelist[] = path.listFiles();
			for (File f : filelist) {
				if (f.isDirectory()) {
					Log.i(TAG, f.getName());
					copyDirectiory(f, file + File.separator + f.getName());
				} else {
					Log.i(TAG, f.getName());
					copyFile(f, new File(file).getCanonicalPath()
							+ File.separator + f.getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asset counterpart: path is relative to the assets root and file is the disk target.
	 * Recursion extends both by the same entry name.
	 */
	public static void copyDirectiory(Context context, String path, String file) {
		(new File(file)).mkdirs();
		try {
			String[] filelist = context.getResources().getAssets().list(path);
			for (String f : filelist) {
				// 名称中带"."的视为文件，否则视为目录
				if (f.contains(".")) {
					Log.i(TAG, f);
					copyFile(context, path + File.separator + f, new File(file)
							.getCanonicalPath() + File.separator + f);
				} else {
					Log.i(TAG, f);
					copyDirectiory(context, path + File.separator + f, file
							+ File.separator + f);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
