/*
 * Holds what the caller gets back for one scan-to-pay request. On a local failure CscanBDao sets
 * only rspCode and rspChin and returns before dealWithNull, so every other field is still null. On
 * a gateway reply it maps the BscanCResponse fields and then calls dealWithNull.
 */
package com.chinaums.umsips.mpay.entity;

/**
 * The result of one scan-to-pay request, mapped from the gateway reply.
 */
public class ResponsePojoInter {
	/**
	 * M1, M2 or M3 for local failures, otherwise the gateway's errCode verbatim.
	 */
	private String rspCode;
	/**
	 * A fixed Chinese message for the M-codes, otherwise the gateway's errInfo.
	 */
	private String rspChin;
	private String amount;
	private String traceNO;
	/**
	 * refNO, settleDate, merchId and termId are not set by CscanBDao, so after a gateway reply
	 * they are "".
	 */
	private String refNO;
	private String settleDate;
	private String merchId;
	private String termId;
	private String transDate;
	private String transTime;
	private String authNO;
	/**
	 * After a QR request this holds 07&orderId&qrCode, which splits into three parts on & as long
	 * as neither value contains &.
	 */
	private String transMemo;

	/** Replaces every null field with "", so callers can print and split the fields. */
	public void dealWithNull() {
		// Must run after the last setter, because a later setter can put a null back.
		rspCode = rspCode == null ? "" : rspCode;
		rspChin = rspChin == null ? "" : rspChin;
		amount = amount == null ? "" : amount;
		traceNO = traceNO == null ? "" : traceNO;
		refNO = refNO == null ? "" : refNO;
		settleDate = settleDate == null ? "" : settleDate;
		merchId = merchId == null ? "" : merchId;
		termId = termId == null ? "" : termId;
		transDate = transDate == null ? "" : transDate;
		transTime = transTime == null ? "" : transTime;
		authNO = authNO == null ? "" : authNO;
		transMemo = transMemo == null ? "" : transMemo;
	}

	public String getRspCode() {
		return rspCode;
	}

	public void setRspCode(String rspCode) {
		this.rspCode = rspCode;
	}

	public String getRspChin() {
		return rspChin;
	}

	public void setRspChin(String rspChin) {
		this.rspChin = rspChin;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTraceNO() {
		return traceNO;
	}

	public void setTraceNO(String traceNO) {
		this.traceNO = traceNO;
	}

	public String getRefNO() {
		return refNO;
	}

	public void setRefNO(String refNO) {
		this.refNO = refNO;
	}

	public String getSettleDate() {
		return settleDate;
	}

	public void setSettleDate(String settleDate) {
		this.settleDate = settleDate;
	}

	public String getMerchId() {
		return merchId;
	}

	public void setMerchId(String merchId) {
		this.merchId = merchId;
	}

	public String getTermId() {
		return termId;
	}

	public void setTermId(String termId) {
		this.termId = termId;
	}

	public String getTransDate() {
		return transDate;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	public String getAuthNO() {
		return authNO;
	}

	public void setAuthNO(String authNO) {
		this.authNO = authNO;
	}

	public String getTransMemo() {
		return transMemo;
	}

	public void setTransMemo(String transMemo) {
		this.transMemo = transMemo;
	}

	@Override
	public String toString() {
		return "ResponsePojoInter ["
				+ "rspCode=" + rspCode
				+ ", rspChin=" + rspChin
				+ ", amount=" + amount
				+ ", traceNO=" + traceNO
				+ ", refNO=" + refNO
				+ ", settleDate=" + settleDate
				+ ", merchId=" + merchId
				+ ", termId=" + termId
				+ ", transDate=" + transDate
				+ ", transTime=" + transTime
				+ ", authNO=" + authNO
				+ ", transMemo=" + transMemo
				+ "]";
	}
}
