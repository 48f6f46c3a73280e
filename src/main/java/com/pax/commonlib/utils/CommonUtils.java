package com.pax.commonlib.utils;

/** IPv4 text helpers of the TCP channels. */
public class CommonUtils {

	/**
	 * Trims the address and drops leading zeros of each part of a dotted IPv4 address, so
	 * " 192.168.001.010 " gives "192.168.1.10". Other text (a host name) is only trimmed.
	 */
	public static String formatIpAddress(String ip) {
		if (ip == null) {
			return null;
		}
		String t = ip.trim();
		if (!t.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return t;
		}
		String[] parts = t.split("\\.");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			sb.append(i == 0 ? "" : ".").append(Integer.parseInt(parts[i]));
		}
		return sb.toString();
	}

	/** "192.168.1.10" gives {192, 168, 1, 10} as bytes. */
	public static byte[] ipv4String2ByteArray(String ip) {
		String[] parts = ip.split("\\.");
		byte[] out = new byte[4];
		for (int i = 0; i < 4; i++) {
			out[i] = (byte) Integer.parseInt(parts[i]);
		}
		return out;
	}
}
