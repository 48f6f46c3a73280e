/*
 * Plain serializable holder for refund submission values: an int code, an amount kept as text, and
 * three flags read through is-prefixed getters.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

public class RefundSubmitBean implements Serializable {
	
	
	private int oprCode;
	
	/**
	 * Because it is a String, the amount is null rather than 0 when unset, and it must be parsed
	 * before any arithmetic.
	 */
	private String actualAmount;

	private boolean ifCheckOk;

	private boolean ifRefundOnPayDay;

    private boolean ifSelfRefund;


	public boolean isIfSelfRefund() {
		return ifSelfRefund;
	}

	public void setIfSelfRefund(boolean ifSelfRefund) {
		this.ifSelfRefund = ifSelfRefund;
	}

	public boolean isIfRefundOnPayDay() {
		return ifRefundOnPayDay;
	}

	public void setIfRefundOnPayDay(boolean ifRefundOnPayDay) {
		this.ifRefundOnPayDay = ifRefundOnPayDay;
	}

	public boolean isIfCheckOk() {
		return ifCheckOk;
	}

	public void setIfCheckOk(boolean ifCheckOk) {
		this.ifCheckOk = ifCheckOk;
	}

	public String getActualAmount() {
		return actualAmount;
	}

	public void setActualAmount(String actualAmount) {
		this.actualAmount = actualAmount;
	}

	public int getOprCode() {
		return oprCode;
	}

	public void setOprCode(int oprCode) {
		this.oprCode = oprCode;
	}

}
