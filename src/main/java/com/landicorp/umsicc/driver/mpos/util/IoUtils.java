package com.landicorp.umsicc.driver.mpos.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

	/** Fills buf completely; throws EOFException when the stream ends first. */
	public static void readBytes(InputStream in, byte[] buf) throws IOException {
		int off = 0;
		while (off < buf.length) {
			int n = in.read(buf, off, buf.length - off);
			if (n < 0) {
				throw new EOFException("need " + buf.length + " bytes, got " + off);
			}
			off += n;
		}
	}

	/** Copies the rest of the stream. */
	public static void readToStream(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) >= 0) {
			out.write(buf, 0, n);
		}
	}
}
