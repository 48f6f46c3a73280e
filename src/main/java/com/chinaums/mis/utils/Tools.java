package com.chinaums.mis.utils;

import com.chinaums.mis.bean.RequestPojo;
import com.chinaums.mis.bean.TransCfx;

/**
 * Checks of a cash-register request and of the link settings before a transaction starts.
 */
public class Tools {

	/**
	 * @return 0 when the request can be sent; -11 bad trans type (two characters), -12 bad amount
	 *         (12 digits), -13 no operator id, -14 no pos id, -15 bad trans memo (its first
	 *         &-field, the app type, must not be empty)
	 */
	public static int CheckRequstIsRule(RequestPojo request) {
		if (request.getTransType() == null || request.getTransType().length() != 2) {
			return -11;
		}
		if (request.getAmount() == null || !request.getAmount().matches("[0-9]{12}")) {
			return -12;
		}
		if (request.getOperId() == null) {
			return -13;
		}
		if (request.getPosId() == null) {
			return -14;
		}
		if (request.getTransMemo() == null || ParseMemoByIndex(request.getTransMemo(), 0).isEmpty()) {
			return -15;
		}
		return 0;
	}

	/**
	 * @return 0 when the settings are usable; -1 none, -2 no merchant id, -3 no terminal id, -4
	 *         the TPDU is not 10 hex digits
	 */
	public static int initTransCfx(TransCfx poscfx) {
		if (poscfx == null) {
			return -1;
		}
		if (poscfx.getMchtId() == null) {
			return -2;
		}
		if (poscfx.getTermId() == null) {
			return -3;
		}
		if (poscfx.getTpdu() == null || !poscfx.getTpdu().matches("[0-9A-F]{10}")) {
			return -4;
		}
		return 0;
	}

	/** Field index of the &-joined memo, or "" when the memo has fewer fields. */
	public static String ParseMemoByIndex(String memo, int index) {
		String[] fields = memo.split("&");
		return index < fields.length ? fields[index] : "";
	}
}
