/*
 * Carries one scan-to-pay request into CscanBDao.bankallInter, which reads only transType, amount
 * and transMemo. operId and posId travel along but are not read there.
 */
package com.chinaums.umsips.mpay.entity;

/**
 * One scan-to-pay request: transType picks the call, transMemo carries its &-joined fields, amount is 12 digits in fen.
 */
public class RequestPojoInter {
	private String operId;
	private String posId;
	/**
	 * Only "20" starts a QR request in CscanBDao. Any other type with a valid 07 memo leaves the
	 * result null and yields M3.
	 */
	private String transType;
	/**
	 * CscanBDaoImpl parses the first 12 characters as an int, so "000000000100" is sent as "100".
	 */
	private String amount;
	/**
	 * Must be non-null for bankallInter, which splits it on & directly. For type 20 it needs at
	 * least four parts with a non-empty third, for example 07&code&order1&desc.
	 */
	private String transMemo;

	public RequestPojoInter(String operId, String posId, String transType, String amount, String transMemo) {
		this.operId = operId;
		this.posId = posId;
		this.transType = transType;
		this.amount = amount;
		this.transMemo = transMemo;
	}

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

	@Override
	public String toString() {
		return "RequestPojoInter ["
				+ "operId=" + operId
				+ ", posId=" + posId
				+ ", transType=" + transType
				+ ", amount=" + amount
				+ ", transMemo=" + transMemo
				+ "]";
	}
}
