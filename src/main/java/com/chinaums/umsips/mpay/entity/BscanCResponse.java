/*
 * Carries the gateway's JSON reply for the scan-to-pay calls. new Gson() fills the private fields
 * by their exact names, so each field name must equal a reply key, and any key absent from the
 * reply leaves its field null. CscanBDao copies only some fields into a ResponsePojoInter, and
 * toString prints all of them for the log lines bankallInter writes.
 */
package com.chinaums.umsips.mpay.entity;

/**
 * The gateway's JSON reply, read by Gson; field names are the reply's keys.
 */
public class BscanCResponse {
	/**
	 * Becomes rspCode unchanged, so the caller sees the gateway's own code rather than one of the
	 * local M-codes.
	 */
	private String errCode;
	/**
	 * Becomes rspChin, the message shown alongside the code.
	 */
	private String errInfo;
	/**
	 * Copied to the response amount as the gateway wrote it, with no 12-digit padding.
	 */
	private String amount;
	/**
	 * Placed in the reply memo between the 07 prefix and the QR code content.
	 */
	private String orderId;
	/**
	 * Becomes traceNO in the response.
	 */
	private String systemTraceNum;
	/**
	 * Not copied by CscanBDao, so refNO in the response ends up as "" after dealWithNull.
	 */
	private String retrievalRefNum;
	/**
	 * Not copied by CscanBDao either; settleDate in the response ends up as "".
	 */
	private String settlementDate;
	/**
	 * Becomes transDate in the response.
	 */
	private String transactionDate;
	/**
	 * Becomes transTime in the response.
	 */
	private String transactionTime;
	/**
	 * Becomes authNO in the response.
	 */
	private String authorizationCode;
	/**
	 * From here through refundAmonunt, CscanBDao reads none of the fields. They are filled only
	 * when the reply has matching keys, and they appear in toString.
	 */
	private String actualTransactionAmount;
	private String marketingAllianceDiscountInstruction;
	private String thirdPartyDiscountInstruction;
	private String thirdPartyName;
	private String thirdPartyBuyerUserName;
	private String originalTransactionTime;
	private String queryResCode;
	private String queryResDesc;
	private String originalPayCode;
	private String originalBatchNo;
	private String originalSystemTraceNum;
	/**
	 * The name must stay spelled exactly as it is, because Gson matches it to the reply key;
	 * renaming it leaves the field null unless the key changes too.
	 */
	private String origialRetrievalRefNum;
	private String originalTransactionAmount;
	/**
	 * The same holds here: the field name is the JSON key Gson looks for.
	 */
	private String refundAmonunt;
	/**
	 * The third part of the reply memo, the content the customer's QR code is built from.
	 */
	private String qrCode;

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrInfo() {
		return errInfo;
	}

	public void setErrInfo(String errInfo) {
		this.errInfo = errInfo;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getSystemTraceNum() {
		return systemTraceNum;
	}

	public void setSystemTraceNum(String systemTraceNum) {
		this.systemTraceNum = systemTraceNum;
	}

	public String getRetrievalRefNum() {
		return retrievalRefNum;
	}

	public void setRetrievalRefNum(String retrievalRefNum) {
		this.retrievalRefNum = retrievalRefNum;
	}

	public String getSettlementDate() {
		return settlementDate;
	}

	public void setSettlementDate(String settlementDate) {
		this.settlementDate = settlementDate;
	}

	public String getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}

	public String getTransactionTime() {
		return transactionTime;
	}

	public void setTransactionTime(String transactionTime) {
		this.transactionTime = transactionTime;
	}

	public String getAuthorizationCode() {
		return authorizationCode;
	}

	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public String getActualTransactionAmount() {
		return actualTransactionAmount;
	}

	public void setActualTransactionAmount(String actualTransactionAmount) {
		this.actualTransactionAmount = actualTransactionAmount;
	}

	public String getMarketingAllianceDiscountInstruction() {
		return marketingAllianceDiscountInstruction;
	}

	public void setMarketingAllianceDiscountInstruction(String marketingAllianceDiscountInstruction) {
		this.marketingAllianceDiscountInstruction = marketingAllianceDiscountInstruction;
	}

	public String getThirdPartyDiscountInstruction() {
		return thirdPartyDiscountInstruction;
	}

	public void setThirdPartyDiscountInstruction(String thirdPartyDiscountInstruction) {
		this.thirdPartyDiscountInstruction = thirdPartyDiscountInstruction;
	}

	public String getThirdPartyName() {
		return thirdPartyName;
	}

	public void setThirdPartyName(String thirdPartyName) {
		this.thirdPartyName = thirdPartyName;
	}

	public String getThirdPartyBuyerUserName() {
		return thirdPartyBuyerUserName;
	}

	public void setThirdPartyBuyerUserName(String thirdPartyBuyerUserName) {
		this.thirdPartyBuyerUserName = thirdPartyBuyerUserName;
	}

	public String getOriginalTransactionTime() {
		return originalTransactionTime;
	}

	public void setOriginalTransactionTime(String originalTransactionTime) {
		this.originalTransactionTime = originalTransactionTime;
	}

	public String getQueryResCode() {
		return queryResCode;
	}

	public void setQueryResCode(String queryResCode) {
		this.queryResCode = queryResCode;
	}

	public String getQueryResDesc() {
		return queryResDesc;
	}

	public void setQueryResDesc(String queryResDesc) {
		this.queryResDesc = queryResDesc;
	}

	public String getOriginalPayCode() {
		return originalPayCode;
	}

	public void setOriginalPayCode(String originalPayCode) {
		this.originalPayCode = originalPayCode;
	}

	public String getOriginalBatchNo() {
		return originalBatchNo;
	}

	public void setOriginalBatchNo(String originalBatchNo) {
		this.originalBatchNo = originalBatchNo;
	}

	public String getOriginalSystemTraceNum() {
		return originalSystemTraceNum;
	}

	public void setOriginalSystemTraceNum(String originalSystemTraceNum) {
		this.originalSystemTraceNum = originalSystemTraceNum;
	}

	public String getOrigialRetrievalRefNum() {
		return origialRetrievalRefNum;
	}

	public void setOrigialRetrievalRefNum(String origialRetrievalRefNum) {
		this.origialRetrievalRefNum = origialRetrievalRefNum;
	}

	public String getOriginalTransactionAmount() {
		return originalTransactionAmount;
	}

	public void setOriginalTransactionAmount(String originalTransactionAmount) {
		this.originalTransactionAmount = originalTransactionAmount;
	}

	public String getRefundAmonunt() {
		return refundAmonunt;
	}

	public void setRefundAmonunt(String refundAmonunt) {
		this.refundAmonunt = refundAmonunt;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	@Override
	public String toString() {
		// Lists all 25 fields, with absent ones printed as null. This is the text bankallInter
		// logs after parsing.
		return "BscanCResponse ["
				+ "errCode=" + errCode
				+ ", errInfo=" + errInfo
				+ ", amount=" + amount
				+ ", orderId=" + orderId
				+ ", systemTraceNum=" + systemTraceNum
				+ ", retrievalRefNum=" + retrievalRefNum
				+ ", settlementDate=" + settlementDate
				+ ", transactionDate=" + transactionDate
				+ ", transactionTime=" + transactionTime
				+ ", authorizationCode=" + authorizationCode
				+ ", actualTransactionAmount=" + actualTransactionAmount
				+ ", marketingAllianceDiscountInstruction=" + marketingAllianceDiscountInstruction
				+ ", thirdPartyDiscountInstruction=" + thirdPartyDiscountInstruction
				+ ", thirdPartyName=" + thirdPartyName
				+ ", thirdPartyBuyerUserName=" + thirdPartyBuyerUserName
				+ ", originalTransactionTime=" + originalTransactionTime
				+ ", queryResCode=" + queryResCode
				+ ", queryResDesc=" + queryResDesc
				+ ", originalPayCode=" + originalPayCode
				+ ", originalBatchNo=" + originalBatchNo
				+ ", originalSystemTraceNum=" + originalSystemTraceNum
				+ ", origialRetrievalRefNum=" + origialRetrievalRefNum
				+ ", originalTransactionAmount=" + originalTransactionAmount
				+ ", refundAmonunt=" + refundAmonunt
				+ ", qrCode=" + qrCode
				+ "]";
	}
}
