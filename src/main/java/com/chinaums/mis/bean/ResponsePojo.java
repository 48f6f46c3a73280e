/*
 * Holds the result of one cash-register transaction as 17 strings, each with a getter and setter
 * that store and return the value as given. Nothing is checked or converted, so codes, amounts,
 * dates and numbers keep whatever format the filler used, and any field not set reads as null.
 */
package com.chinaums.mis.bean;

/**
 * The result of one cash-register transaction.
 */
public class ResponsePojo {
	/**
	 * rspCode and rspChin share their exact names with AllBeanMPay, so a scan-to-pay record's code
	 * and text can be carried across with matching getter and setter calls.
	 */
	private String rspCode;
	private String rspChin;
	private String amount;
	private String cardNo;
	private String bankCode;
	private String bankName;
	/**
	 * traceNo, refNo and authNo are spelled with lower-case "No" here but with "NO" in
	 * AllBeanMPay, and batchNo has no counterpart there at all.
	 */
	private String traceNo;
	private String batchNo;
	private String refNo;
	private String authNo;
	/**
	 * settleDate, merchId and termId carry the same names as in AllBeanMPay, so for these three
	 * the getters and setters line up one to one.
	 */
	private String settleDate;
	private String merchId;
	private String termId;
	private String tradeDate;
	private String tradeTime;
	/**
	 * transMemo and erpMemo bear the same names as the two memo fields of RequestPojo, so a caller
	 * can pass both from request to response with matching calls.
	 */
	private String transMemo;
	private String erpMemo;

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

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public String getRefNo() {
		return refNo;
	}

	public void setRefNo(String refNo) {
		this.refNo = refNo;
	}

	public String getAuthNo() {
		return authNo;
	}

	public void setAuthNo(String authNo) {
		this.authNo = authNo;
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

	public String getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public String getTransMemo() {
		return transMemo;
	}

	public void setTransMemo(String transMemo) {
		this.transMemo = transMemo;
	}

	public String getErpMemo() {
		return erpMemo;
	}

	public void setErpMemo(String erpMemo) {
		this.erpMemo = erpMemo;
	}

	/**
	 * Prints all 17 fields in declaration order as name=value pairs, with cardNo included exactly
	 * as stored.
	 */
	@Override
	public String toString() {
		return "ResponsePojo ["
				+ "rspCode=" + rspCode
				+ ", rspChin=" + rspChin
				+ ", amount=" + amount
				+ ", cardNo=" + cardNo
				+ ", bankCode=" + bankCode
				+ ", bankName=" + bankName
				+ ", traceNo=" + traceNo
				+ ", batchNo=" + batchNo
				+ ", refNo=" + refNo
				+ ", authNo=" + authNo
				+ ", settleDate=" + settleDate
				+ ", merchId=" + merchId
				+ ", termId=" + termId
				+ ", tradeDate=" + tradeDate
				+ ", tradeTime=" + tradeTime
				+ ", transMemo=" + transMemo
				+ ", erpMemo=" + erpMemo
				+ "]";
	}
}
