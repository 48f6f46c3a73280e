/*
 * Carries the six values of one cash-register request as strings behind plain getters and setters.
 * Nothing is parsed or checked, so the amount's 12-digit form and the memo's & separators stay
 * exactly as the caller built them.
 */
package com.chinaums.mis.bean;

/**
 * One cash-register request: transType, amount (12 digits, fen) and the &-joined transMemo whose first field is the app type.
 */
public class RequestPojo {
	private String operId;
	private String posId;
	private String transType;
	/**
	 * Kept as text so leading zeros survive; 1.00 yuan, which is 100 fen, is stored as
	 * "000000000100".
	 */
	private String amount;
	private String transMemo;
	private String erpMemo;

	public String getOperId() {
		return operId;
	}

	public void setOperId(String operId) {
		this.operId = operId;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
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
	 * Prints all six fields as name=value pairs, with null shown as "null".
	 */
	@Override
	public String toString() {
		return "RequestPojo ["
				+ "operId=" + operId
				+ ", posId=" + posId
				+ ", transType=" + transType
				+ ", amount=" + amount
				+ ", transMemo=" + transMemo
				+ ", erpMemo=" + erpMemo
				+ "]";
	}
}
