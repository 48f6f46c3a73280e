/*
 * Copies one image's bytes into a stream that the caller supplies, reading from a local file or
 * from a URL. It returns the time in milliseconds until which the content may be kept, or -1 on
 * any failure.
 */
package com.melnodex.bitmap.download;

import com.melnodex.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 
 * {@link SimpleDownloader} utilizes {@link URLConnection} to download
 * images, or reads them from a local file when the path starts with "/".
 * 
 */
public class SimpleDownloader extends Downloader {

	@Override
	public long downloadToStream(String urlStr, OutputStream outputStream) {
		BufferedInputStream in = null;
		final int IO_BUFFER_SIZE = 4 * 1024;
		long expiration;
		try {

			// A leading "/" marks a filesystem path, which has no server expiry, so the default
			// expiry counted from now is used.
			if (urlStr.startsWith("/")) {
				FileInputStream fin = new FileInputStream(urlStr);
				in = new BufferedInputStream(fin);
				expiration = System.currentTimeMillis() + getDefaultExpiry();
			} else {
				URL url = new URL(urlStr);
				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(getDefaultConnectTimeout());
				conn.setReadTimeout(getDefaultReadTimeout());
				in = new BufferedInputStream(conn.getInputStream());
				expiration = conn.getExpiration();
				// URLConnection.getExpiration returns 0 when there is no Expires header, so 0,
				// like any past time, falls back to now plus the default expiry.
				if (expiration < System.currentTimeMillis()) {
					expiration = System.currentTimeMillis() + getDefaultExpiry();
				}
			}
			int b;
			byte[] buffer = new byte[IO_BUFFER_SIZE];
			while ((b = in.read(buffer)) != -1) {
				outputStream.write(buffer, 0, b);
			}
			outputStream.flush();
			return expiration;
		} catch (final Throwable e) {
			return -1;
		} finally {
			// Only the input is closed here; the caller still owns outputStream and must close it.
			IOUtils.closeQuietly(in);
		}

	}

}
