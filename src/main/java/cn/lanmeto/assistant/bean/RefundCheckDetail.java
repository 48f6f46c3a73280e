/*
 * Serializable carrier for the figures of one refund check: money amounts as doubles, credit
 * counts as ints, three lists of VoucherBean items, a period as a long and two flags. Every member
 * is a plain getter or setter, so no value is computed from another. Totals such as counteractAll
 * or refundAmountAll hold whatever the filler set and are never checked against their parts. Unset
 * numbers read as 0, flags as false and lists as null.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.List;

public class RefundCheckDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Its accessors are spelled geteCardAmount and seteCardAmount, keeping the lowercase leading e
	 * of the field name.
	 */
	private double eCardAmount;
	
	 private double evoucherAmount;

	public double getEvoucherAmount() {
		return evoucherAmount;
	}

	public void setEvoucherAmount(double evoucherAmount) {
		this.evoucherAmount = evoucherAmount;
	}

	/**
	 * The three list setters store the caller's list reference and the getters hand that same
	 * reference back. A change either side makes to the list afterwards therefore shows up in this
	 * object too.
	 */
	private List<VoucherBean> sendExpenseCard;

	private List<VoucherBean> sendEVoucher;

    private List<VoucherBean> sendVoucher;

	/**
	 * Credits are whole numbers here and in totalCredit, while every money field is a double.
	 */
	private int sendCredit;

	private double originAmount;

	private double allowance;

	private double scoreAmount;

	private double payAmount;

	private int totalCredit; // 用户当前积分, 退货情况为扣回积分
	
	private long refundPeriod; //退货有效期,0为立即有效，非0为自定义时间

	private boolean allowSelfRefund;

    /**
     * scoreCounteract and the two ...CounteractAll fields are set one by one, and counteractAll is
     * stored separately rather than summed from them.
     */
    private double scoreCounteract;
    private double voucherCounteractAll;

    private double ecardCounteractAll;

    private double counteractAll;

	/**
	 * The three refund amounts are independent fields; nothing here keeps refundAmountAll equal to
	 * refundAmountEcard plus refundAmountThird.
	 */
	private double refundAmountAll;
	private double refundAmountEcard;
	private double refundAmountThird;
    /**
     * Reads false until setOnPayDay(true) is called; its getter uses the boolean is-prefix form.
     */
    private boolean onPayDay;
	public List<VoucherBean> getSendExpenseCard() {
		return sendExpenseCard;
	}

	public void setSendExpenseCard(List<VoucherBean> sendExpenseCard) {
		this.sendExpenseCard = sendExpenseCard;
	}

	public List<VoucherBean> getSendEVoucher() {
		return sendEVoucher;
	}

	public void setSendEVoucher(List<VoucherBean> sendEVoucher) {
		this.sendEVoucher = sendEVoucher;
	}
	
	public List<VoucherBean> getSendVoucher() {
		return sendVoucher;
	}

	public void setSendVoucher(List<VoucherBean> sendVoucher) {
		this.sendVoucher = sendVoucher;
	}

	public int getSendCredit() {
		return sendCredit;
	}

	public void setSendCredit(int sendCredit) {
		this.sendCredit = sendCredit;
	}

	public double getOriginAmount() {
		return originAmount;
	}

	public void setOriginAmount(double originAmount) {
		this.originAmount = originAmount;
	}

	public double getAllowance() {
		return allowance;
	}

	public void setAllowance(double allowance) {
		this.allowance = allowance;
	}

	public double getScoreAmount() {
		return scoreAmount;
	}

	public void setScoreAmount(double scoreAmount) {
		this.scoreAmount = scoreAmount;
	}

	public double geteCardAmount() {
		return eCardAmount;
	}

	public void seteCardAmount(double eCardAmount) {
		this.eCardAmount = eCardAmount;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public int getTotalCredit() {
		return totalCredit;
	}

	public void setTotalCredit(int totalCredit) {
		this.totalCredit = totalCredit;
	}	
	
	public long getRefundPeriod() {
		return refundPeriod;
	}

	public void setRefundPeriod(long refundPeriod) {
		this.refundPeriod = refundPeriod;
	}

	public boolean isAllowSelfRefund() {
		return allowSelfRefund;
	}

	public void setAllowSelfRefund(boolean allowSelfRefund) {
		this.allowSelfRefund = allowSelfRefund;
	}

    public double getScoreCounteract() {
        return scoreCounteract;
    }

    public void setScoreCounteract(double scoreCounteract) {
        this.scoreCounteract = scoreCounteract;
    }

    public double getVoucherCounteractAll() {
        return voucherCounteractAll;
    }

    public void setVoucherCounteractAll(double voucherCounteractAll) {
        this.voucherCounteractAll = voucherCounteractAll;
    }

    public double getEcardCounteractAll() {
        return ecardCounteractAll;
    }

    public void setEcardCounteractAll(double ecardCounteractAll) {
        this.ecardCounteractAll = ecardCounteractAll;
    }

    public double getCounteractAll() {
        return counteractAll;
    }

    public void setCounteractAll(double counteractAll) {
        this.counteractAll = counteractAll;
    }

	public double getRefundAmountAll() {
		return refundAmountAll;
	}

	public void setRefundAmountAll(double refundAmountAll) {
		this.refundAmountAll = refundAmountAll;
	}

	public double getRefundAmountEcard() {
		return refundAmountEcard;
	}

	public void setRefundAmountEcard(double refundAmountEcard) {
		this.refundAmountEcard = refundAmountEcard;
	}

	public double getRefundAmountThird() {
		return refundAmountThird;
	}

	public void setRefundAmountThird(double refundAmountThird) {
		this.refundAmountThird = refundAmountThird;
	}

    public boolean isOnPayDay() {
        return onPayDay;
    }

    public void setOnPayDay(boolean onPayDay) {
        this.onPayDay = onPayDay;
    }
}
