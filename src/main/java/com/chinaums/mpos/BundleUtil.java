package com.chinaums.mpos;

import android.os.Bundle;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for the request and result bundles: empty checks, masking, amounts, mobile operators.
 */
public class BundleUtil {

	public static final String CHINA_MOBILE = "中国移动";
	public static final String CHINA_UNICOM = "中国联通";
	public static final String CHINA_TELECOM = "中国电信";

	public static final String OPERATOR_MOBILE = "1";
	public static final String OPERATOR_UNICOM = "2";
	public static final String OPERATOR_TELECOM = "3";

	private static final String[] MOBILE_PREFIXES = { "134", "135", "136", "137", "138", "139", "147", "150",
			"151", "152", "157", "158", "159", "172", "178", "182", "183", "184", "187", "188", "195", "197",
			"198" };
	private static final String[] UNICOM_PREFIXES = { "130", "131", "132", "145", "155", "156", "166", "171",
			"175", "176", "185", "186", "196" };
	private static final String[] TELECOM_PREFIXES = { "133", "149", "153", "173", "177", "180", "181", "189",
			"190", "191", "193", "199" };

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/** Null, empty, blank or the text "null" count as no value. */
	public static boolean isEmptyValue(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	/**
	 * Keeps the first 6 and last 4 digits of a card number: 6222021234567890123 gives
	 * 622202*********0123. Shorter numbers are returned as they are.
	 */
	public static String maskAccount(String account) {
		if (account == null || account.length() <= 10) {
			return account;
		}
		StringBuilder sb = new StringBuilder(account.substring(0, 6));
		for (int i = 10; i < account.length(); i++) {
			sb.append('*');
		}
		return sb.append(account.substring(account.length() - 4)).toString();
	}

	/** Bundle contents as key=value pairs, for logs and error messages. */
	public static String toLogString(Bundle bundle) {
		if (bundle == null) {
			return "{}";
		}
		StringBuilder sb = new StringBuilder("{");
		for (String key : bundle.keySet()) {
			if (sb.length() > 1) sb.append(", ");
			sb.append(key).append('=').append(bundle.get(key));
		}
		return sb.append('}').toString();
	}

	/** Current time as yyyyMMddHHmmss. */
	public static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/**
	 * An amount in fen as yuan with two decimals, prefixed with ¥ when style is 1: "1234" gives
	 * "¥12.34". A value that is not a number is returned as it is.
	 */
	public static String formatAmount(String fen, int style) {
		if (isEmptyValue(fen)) {
			return "";
		}
		try {
			String yuan = new BigDecimal(fen.trim()).movePointLeft(2).setScale(2).toPlainString();
			return style == 1 ? "¥" + yuan : yuan;
		} catch (NumberFormatException e) {
			return fen;
		}
	}

	/** The operator name of an 11-digit mobile number, or "" when unknown. */
	public static String getOperator(String phone) {
		String type = getOperatorType(phone);
		if (OPERATOR_MOBILE.equals(type)) return CHINA_MOBILE;
		if (OPERATOR_UNICOM.equals(type)) return CHINA_UNICOM;
		if (OPERATOR_TELECOM.equals(type)) return CHINA_TELECOM;
		return "";
	}

	/** OPERATOR_MOBILE, OPERATOR_UNICOM, OPERATOR_TELECOM, or "" when unknown. */
	public static String getOperatorType(String phone) {
		if (phone == null) return "";
		String p = phone.replace(" ", "");
		if (p.length() != 11 || !p.matches("\\d+")) return "";
		String prefix = p.substring(0, 3);
		if (contains(MOBILE_PREFIXES, prefix)) return OPERATOR_MOBILE;
		if (contains(UNICOM_PREFIXES, prefix)) return OPERATOR_UNICOM;
		if (contains(TELECOM_PREFIXES, prefix)) return OPERATOR_TELECOM;
		return "";
	}

	private static boolean contains(String[] list, String s) {
		for (String item : list) {
			if (item.equals(s)) return true;
		}
		return false;
	}
}
