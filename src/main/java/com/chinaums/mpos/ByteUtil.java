package com.chinaums.mpos;

import java.io.ByteArrayOutputStream;

public class ByteUtil {

	/**
	 * Prefixes data with its length as 4 bytes, high byte first.
	 */
	public static byte[] pack(byte[] data) {
		return concat(new byte[][] { intToBytes(data.length), data });
	}

	public static byte[] concat(byte[][] parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}

	public static String toHex(byte[] data) {
		return HexUtil.toHexString(data);
	}

	/**
	 * Reads the first 4 bytes as an int, high byte first.
	 */
	public static int bytesToInt(byte[] b) {
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	private static byte[] intToBytes(int v) {
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}
}
