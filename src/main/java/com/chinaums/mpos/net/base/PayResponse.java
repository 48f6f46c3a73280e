package com.chinaums.mpos.net.base;

import com.chinaums.mpos.model.SignRemarkInfo;

import java.util.List;

/**
 * The front server's record of a card transaction, as the voucher and the result bundle show it.
 * respCode is the card issuer's answer ("00" approved).
 */
public class PayResponse extends BaseResponse {

	public String orderId;
	public String merOrderId;
	public String orderState;
	public String amount;
	public String currencyCode;
	public String memo;
	public String operator;
	public String phoneNumber;

	public String merchantId;
	public String termId;
	public String billsMID;
	public String billsTID;
	public String billsMercName;
	public String orgId;

	public String pAccount;
	public String fullPAccount;
	public String cardType;
	public String issNo;
	public String issBankName;
	public String acqNo;

	public String authNo;
	public String processCode;
	public String respCode;
	public String respInfo;
	public String refId;
	public String batchNo;
	public String voucherNo;
	public String voucherDate;
	public String voucherTime;
	public String liqDate;
	public String dealDate;
	public String dealTime;
	public String serviceCode;
	public String txnType;
	public String transType;

	public String icCardData;
	public String icCardDataKsn;

	/** Sales slip text and its lines, for the voucher and the printer. */
	public String salesSlip;
	public List<SignRemarkInfo> remarks;
}
