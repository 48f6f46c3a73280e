/*
 * Sends one image file to a URL as a multipart/form-data POST and returns the status code and
 * message in an UploadResponse. uploadFile checks its inputs, then runs a fixed sequence: open the
 * connection and set headers, write one text part per parameter, write the file part header, write
 * the downsampled JPEG bytes and the closing boundary, then read the reply. mHttp and mOutput are
 * shared by these steps and live only for one uploadFile call, after which they are released and
 * set back to null. Any exception in the sequence yields code -100.
 */
package com.melnodex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class FileUpload {

	/**
	 * Created once per class load and shared by every upload; each part delimiter and the
	 * Content-Type header must carry the same value.
	 */
	private final static String BOUNDARY = UUID.randomUUID().toString();
	private final static String PREFIX = "--";
	private final static String LINE_END = "\r\n";
	private final static String CONTENT_TYPE = "multipart/form-data";
	private final static String CHARSET = "utf-8";

	private final static int connectTimeout = 8000;
	private final static int readTimeOut = 10000;

	private String url;
	private String fileKey;

	public FileUpload(String url, Map<String, Object> header) {
		this.fileKey = "file";
		this.url = url;
		this.header = header;
	}

	private Map<String, Object> header;
	private HttpURLConnection mHttp;
	private DataOutputStream mOutput;

	/**
	 * Returns -100 with a message for a null path or URL, a missing file, or any thrown exception;
	 * otherwise the HTTP result. The steps must run in this order because the body is written to a
	 * single stream from start to end.
	 */
	public UploadResponse uploadFile(String path, Map<String, Object> params) {
		if (path == null) {
			return new UploadResponse(-100, "文件路径为空");
		}
		if (url == null) {
			return new UploadResponse(-100, "上传地址为空");
		}

		File file = new File(path);
		if (file == null) {
			return new UploadResponse(-100, "无法打开文件");
		}
		if (!file.exists()) {
			return new UploadResponse(-100, "文件不存在");
		}
		try {
			initHttpConnection();
			addHttpParam(params);
			addFormDate(file);
			addFileDate(file);
			return uploadResponse();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs after both the successful return and the failure path, so the next call starts
			// with empty connection fields.
			IOUtils.closeQuietly(mOutput);
			mOutput = null;
			if (mHttp != null) {
				mHttp.disconnect();
				mHttp = null;
			}
		}
		return new UploadResponse(-100, "文件上传不成功");
	}

	private void initHttpConnection() throws IOException {
		URL uri = new URL(url);
		mHttp = (HttpURLConnection) uri.openConnection();
		addHeader();
		// The output stream is taken after addHeader because HttpURLConnection rejects request
		// property changes once it is connected.
		mOutput = new DataOutputStream(mHttp.getOutputStream());
	}

	private void addHeader() throws ProtocolException {

		mHttp.setReadTimeout(readTimeOut);
		mHttp.setConnectTimeout(connectTimeout);
		mHttp.setDoInput(true);
		mHttp.setDoOutput(true);
		mHttp.setUseCaches(false);
		mHttp.setRequestMethod("POST");
		mHttp.setRequestProperty("Charset", CHARSET);
		mHttp.setRequestProperty("connection", "keep-alive");
		mHttp.setRequestProperty("Content-Type", CONTENT_TYPE + ";" + "boundary=" + BOUNDARY);

		// Caller headers are applied after the defaults, so an entry with the same key, such as
		// Content-Type, replaces the default.
		if (header == null || header.size() == 0) {
			return;
		}
		for (Map.Entry<String, Object> hd : header.entrySet()) {
			mHttp.setRequestProperty(hd.getKey(), String.valueOf(hd.getValue()));
		}
	}

	/**
	 * Each entry becomes one part: delimiter line, Content-Disposition with the name, a blank
	 * line, then the value. A null value is written as the text "null". getBytes() with no
	 * argument uses the platform default charset.
	 */
	private void addHttpParam(Map<String, Object> params) throws IOException {
		if (params == null || params.size() == 0) {
			return;
		}
		for (Map.Entry<String, Object> pair : params.entrySet()) {
			StringBuffer sb = new StringBuffer();
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			sb.append("Content-Disposition: form-data;");
			sb.append("name=\"" + pair.getKey() + "\"");
			sb.append(LINE_END);
			sb.append(LINE_END);
			sb.append(pair.getValue());
			sb.append(LINE_END);
			mOutput.write(sb.toString().getBytes());
		}
	}

	/**
	 * Writes only the headers of the file part; its body comes from addFileDate, so the two must
	 * be called in this order.
	 */
	private void addFormDate(File file) throws IOException {
		StringBuffer sb = new StringBuffer();
		sb.append(PREFIX);
		sb.append(BOUNDARY);
		sb.append(LINE_END);
		sb.append("Content-Disposition:form-data; ");
		sb.append("name=\"" + fileKey + "\";");
		sb.append("filename=\"" + file.getName() + "\"" + LINE_END);
		sb.append("Content-Type:image/pjpeg" + LINE_END); // 此处的ContentType不同于
															// 在from中指定的中类型。
		sb.append(LINE_END);
		mOutput.write(sb.toString().getBytes());
	}

	private void addFileDate(File file) throws Exception {
		Bitmap bit = getImage(file.getPath());
		// If decoding fails and returns null, the part is sent with an empty body and the request
		// is still closed correctly.
		if (bit != null) {
			byte[] buff = compressImageGetByte(bit);
			mOutput.write(buff, 0, buff.length);
		}

		mOutput.write(LINE_END.getBytes());
		// The final delimiter has "--" on both sides of the boundary.
		byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
		mOutput.write(end_data);
		mOutput.flush();
	}

	private UploadResponse uploadResponse() throws IOException {
		// 正常返回
		int res = mHttp.getResponseCode();
		// For a non-200 status the server's reason phrase becomes the message and the body is not
		// read.
		if (res != HttpURLConnection.HTTP_OK) {
			return new UploadResponse(res, mHttp.getResponseMessage());
		}

		InputStreamReader is = new InputStreamReader(mHttp.getInputStream(), CHARSET);
		int ch;
		StringBuffer body = new StringBuffer();
		try {
			while ((ch = is.read()) != -1) {
				body.append((char) ch);
			}
		} finally {
			is.close();
		}
		Log.e("----", "图片上传:[" + body.toString() + "]");
		return new UploadResponse(HttpURLConnection.HTTP_OK, body.toString());
	}

	/**
	 * Decodes twice: the first pass with inJustDecodeBounds only fills outWidth and outHeight, and
	 * the second decodes the pixels at the computed sample size.
	 */
	public static Bitmap getImage(String pathName) throws Exception {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(pathName, opt);
		int imHeight = opt.outHeight;
		int imWidth = opt.outWidth;
		// The target size is 800 wide by 480 high.
		opt.inSampleSize = calculateInSampleSize(opt, 800, 480);
		opt.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(pathName, opt);
		return bitmap;
	}
	
	/**
	 * Encodes at quality 80 and, while the result is over 300 KB, re-encodes and lowers quality by
	 * 10. The first loop pass re-encodes at 80, then 70, 60 and so on. Integer division means
	 * 308,223 bytes counts as 300 KB and ends the loop.
	 */
	public static byte[] compressImageGetByte(Bitmap bit) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 80;
		bit.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while ((baos.toByteArray().length / 1024) > 300 && quality >= 0) {
			baos.reset();
			bit.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -= 10;
		}
		return baos.toByteArray();
	}

	/**
	 * Example: a 3264×2448 image gives heightRatio round(2448/480=5.1)=5 and widthRatio
	 * round(3264/800=4.08)=4. The smaller value 4 is chosen, so the image decodes at 816×612. An
	 * image within 800×480 keeps 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Encodes at quality 100 and returns null if encoding throws OutOfMemoryError.
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] bytes = null;
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			bytes = baos.toByteArray();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		}
		return bytes;
	}

	/**
	 * code is the HTTP status, or -100 for a local failure. message is error text, the reason
	 * phrase or the response body.
	 */
	public static class UploadResponse {
		public int code;
		public String message;

		public UploadResponse(int code, String msg) {
			this.code = code;
			this.message = msg;
		}
	}
}
