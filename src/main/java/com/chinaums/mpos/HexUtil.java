/*
 * Converts between byte arrays and hex text and copies inclusive byte ranges. Output hex is
 * lowercase with two digits per byte. hexToBytes reports bad input by returning null instead of
 * throwing.
 */
package com.chinaums.mpos;

public class HexUtil {

	/**
	 * Returns -1 for any character that is not a hex digit, and hexToBytes checks for that.
	 */
	public static  byte hexCharValue(char ch) {
		if (ch >= '0' && ch <= '9')
			return (byte) (ch - '0');
		else if (ch >= 'a' && ch <= 'f')
			return (byte) (ch - 'a' + 10);
		else if (ch >= 'A' && ch <= 'F')
			return (byte) (ch - 'A' + 10);
		return -1;
	}
	public static  String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte byt : b) {
			// The mask maps signed bytes to 0..255, so -1 prints as "ff" instead of a
			// sign-extended "ffffffff".
			int i = byt & 0xFF;

			String s = Integer.toHexString(i);
			if (s.length() < 2)
				s = "0" + s;

			sb.append(s);
		}

		return sb.toString();
	}
	public static  String toHexRange(byte[] data, int i, int j) {
		return toHexString(copyRange(data, i, j));
	}
	
	public static  byte[] hexToBytes(String hexStr) {
		if (hexStr == null)
			return null;

		// 去空格
		hexStr = hexStr.replaceAll(" ", "");
		// Only spaces are stripped above, so tabs or newlines still count toward the length and
		// then fail as non-hex digits.
		int n = hexStr.length();

		if (n % 2 != 0)
			return null;

		byte[] rawBytes = new byte[n / 2];
		for (int k = 0; k < n / 2; ++k) {
			char ch0 = hexStr.charAt(k * 2), ch1 = hexStr.charAt(k * 2 + 1);

			byte n0 = hexCharValue(ch0);
			byte n1 = hexCharValue(ch1);

			if (n0 < 0)
				return null;
			if (n1 < 0)
				return null;

			// High nibble first: "3F" gives (3 << 4) + 15 = 63.
			rawBytes[k] = (byte) ((n0 << 4) + n1);
		}

		return rawBytes;
	}
	public static  byte[] copyRange(byte[]a,int i,int j){
		// Both ends are inclusive, so i=2, j=4 copies 3 bytes. Indices outside the array make
		// arraycopy throw.
		byte[]res=new byte[j-i+1];
		System.arraycopy(a, i, res, 0, res.length);
		return res;
	}
	
	/**
	 * Gives the same result as toHexRange, but copies byte by byte.
	 */
	public static  String toHexRangeOfBytes(byte[] data, int i, int j) {
		byte[] newbyte = new byte[j-i+1];
		for(int k = 0;k <j-i+1 ;k++){
			newbyte[k]=data[i+k];
		}
		return toHexString(newbyte);
	}

}
