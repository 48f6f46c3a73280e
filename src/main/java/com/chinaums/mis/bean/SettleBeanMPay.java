/*
 * Holds scan-to-pay settlement totals as 32 strings. Each of four wallets has six fields, one
 * amount and one count each for sale, void and refund, and the overall sale, void, refund and
 * total figures add eight more, so 4 × 6 + 4 × 2 = 32. Every field is plain text with a getter and
 * setter, so no sum is computed or checked here. Any link between the overall and per-wallet
 * figures rests with the code that fills the bean.
 */
package com.chinaums.mis.bean;

/**
 * Settlement totals of the scan-to-pay trade log, per wallet (Alipay, WeChat, UnionPay scan, other) and overall.
 */
public class SettleBeanMPay {
	/**
	 * Alipay figures come as Amount and Count pairs for refund, sale and void, declared in that
	 * order.
	 */
	private String alipayRefundAmount;
	private String alipayRefundCount;
	private String alipaySaleAmount;
	private String alipaySaleCount;
	private String alipayVoidAmount;
	private String alipayVoidCount;
	/**
	 * The "other" wallet's figures follow the same refund, sale, void pattern as Alipay.
	 */
	private String otherRefundAmount;
	private String otherRefundCount;
	private String otherSaleAmount;
	private String otherSaleCount;
	private String otherVoidAmount;
	private String otherVoidCount;
	/**
	 * Overall refund and sale figures; the bean does not add the wallet values to produce them.
	 */
	private String refundAmount;
	private String refundCount;
	private String saleAmount;
	private String saleCount;
	/**
	 * totalAmount and totalCount are stored like any other field and are never derived from the
	 * sale, void and refund values here.
	 */
	private String totalAmount;
	private String totalCount;
	private String voidAmount;
	private String voidCount;
	/**
	 * WeChat figures follow the same refund, sale, void pattern as Alipay and the "other" wallet.
	 */
	private String wxpayRefundAmount;
	private String wxpayRefundCount;
	private String wxpaySaleAmount;
	private String wxpaySaleCount;
	private String wxpayVoidAmount;
	private String wxpayVoidCount;
	/**
	 * The six ylsm fields do not follow the refund, sale, void order used by the other wallets:
	 * the counts and amounts are interleaved, so each one has to be looked up by name.
	 */
	private String ylsmRefundAmount;
	private String ylsmVoidCount;
	private String ylsmSaleCount;
	private String ylsmRefundCount;
	private String ylsmSaleAmount;
	private String ylsmVoidAmount;

	/**
	 * Each getter returns its field as stored, which is null until the setter has run; counts and
	 * amounts alike come back as text, so callers must parse them before doing any arithmetic.
	 */
	public String getAlipayRefundAmount() {
		return alipayRefundAmount;
	}

	/**
	 * Each setter stores its string without checking it, so the caller must format a count or
	 * amount first, and passing null clears the value.
	 */
	public void setAlipayRefundAmount(String alipayRefundAmount) {
		this.alipayRefundAmount = alipayRefundAmount;
	}

	public String getAlipayRefundCount() {
		return alipayRefundCount;
	}

	public void setAlipayRefundCount(String alipayRefundCount) {
		this.alipayRefundCount = alipayRefundCount;
	}

	public String getAlipaySaleAmount() {
		return alipaySaleAmount;
	}

	public void setAlipaySaleAmount(String alipaySaleAmount) {
		this.alipaySaleAmount = alipaySaleAmount;
	}

	public String getAlipaySaleCount() {
		return alipaySaleCount;
	}

	public void setAlipaySaleCount(String alipaySaleCount) {
		this.alipaySaleCount = alipaySaleCount;
	}

	public String getAlipayVoidAmount() {
		return alipayVoidAmount;
	}

	public void setAlipayVoidAmount(String alipayVoidAmount) {
		this.alipayVoidAmount = alipayVoidAmount;
	}

	public String getAlipayVoidCount() {
		return alipayVoidCount;
	}

	public void setAlipayVoidCount(String alipayVoidCount) {
		this.alipayVoidCount = alipayVoidCount;
	}

	public String getOtherRefundAmount() {
		return otherRefundAmount;
	}

	public void setOtherRefundAmount(String otherRefundAmount) {
		this.otherRefundAmount = otherRefundAmount;
	}

	public String getOtherRefundCount() {
		return otherRefundCount;
	}

	public void setOtherRefundCount(String otherRefundCount) {
		this.otherRefundCount = otherRefundCount;
	}

	public String getOtherSaleAmount() {
		return otherSaleAmount;
	}

	public void setOtherSaleAmount(String otherSaleAmount) {
		this.otherSaleAmount = otherSaleAmount;
	}

	public String getOtherSaleCount() {
		return otherSaleCount;
	}

	public void setOtherSaleCount(String otherSaleCount) {
		this.otherSaleCount = otherSaleCount;
	}

	public String getOtherVoidAmount() {
		return otherVoidAmount;
	}

	public void setOtherVoidAmount(String otherVoidAmount) {
		this.otherVoidAmount = otherVoidAmount;
	}

	public String getOtherVoidCount() {
		return otherVoidCount;
	}

	public void setOtherVoidCount(String otherVoidCount) {
		this.otherVoidCount = otherVoidCount;
	}

	public String getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(String refundAmount) {
		this.refundAmount = refundAmount;
	}

	public String getRefundCount() {
		return refundCount;
	}

	public void setRefundCount(String refundCount) {
		this.refundCount = refundCount;
	}

	public String getSaleAmount() {
		return saleAmount;
	}

	public void setSaleAmount(String saleAmount) {
		this.saleAmount = saleAmount;
	}

	public String getSaleCount() {
		return saleCount;
	}

	public void setSaleCount(String saleCount) {
		this.saleCount = saleCount;
	}

	/**
	 * Returns whatever was last set, even if it no longer matches the sale, void and refund
	 * figures.
	 */
	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getVoidAmount() {
		return voidAmount;
	}

	public void setVoidAmount(String voidAmount) {
		this.voidAmount = voidAmount;
	}

	public String getVoidCount() {
		return voidCount;
	}

	public void setVoidCount(String voidCount) {
		this.voidCount = voidCount;
	}

	public String getWxpayRefundAmount() {
		return wxpayRefundAmount;
	}

	public void setWxpayRefundAmount(String wxpayRefundAmount) {
		this.wxpayRefundAmount = wxpayRefundAmount;
	}

	public String getWxpayRefundCount() {
		return wxpayRefundCount;
	}

	public void setWxpayRefundCount(String wxpayRefundCount) {
		this.wxpayRefundCount = wxpayRefundCount;
	}

	public String getWxpaySaleAmount() {
		return wxpaySaleAmount;
	}

	public void setWxpaySaleAmount(String wxpaySaleAmount) {
		this.wxpaySaleAmount = wxpaySaleAmount;
	}

	public String getWxpaySaleCount() {
		return wxpaySaleCount;
	}

	public void setWxpaySaleCount(String wxpaySaleCount) {
		this.wxpaySaleCount = wxpaySaleCount;
	}

	public String getWxpayVoidAmount() {
		return wxpayVoidAmount;
	}

	public void setWxpayVoidAmount(String wxpayVoidAmount) {
		this.wxpayVoidAmount = wxpayVoidAmount;
	}

	public String getWxpayVoidCount() {
		return wxpayVoidCount;
	}

	public void setWxpayVoidCount(String wxpayVoidCount) {
		this.wxpayVoidCount = wxpayVoidCount;
	}

	/**
	 * The ylsm accessors run refund amount and count, then sale amount, void amount, sale count
	 * and void count, an order that differs from the fields' own order.
	 */
	public String getYlsmRefundAmount() {
		return ylsmRefundAmount;
	}

	public void setYlsmRefundAmount(String ylsmRefundAmount) {
		this.ylsmRefundAmount = ylsmRefundAmount;
	}

	public String getYlsmRefundCount() {
		return ylsmRefundCount;
	}

	public void setYlsmRefundCount(String ylsmRefundCount) {
		this.ylsmRefundCount = ylsmRefundCount;
	}

	public String getYlsmSaleAmount() {
		return ylsmSaleAmount;
	}

	public void setYlsmSaleAmount(String ylsmSaleAmount) {
		this.ylsmSaleAmount = ylsmSaleAmount;
	}

	public String getYlsmVoidAmount() {
		return ylsmVoidAmount;
	}

	public void setYlsmVoidAmount(String ylsmVoidAmount) {
		this.ylsmVoidAmount = ylsmVoidAmount;
	}

	public String getYlsmSaleCount() {
		return ylsmSaleCount;
	}

	public void setYlsmSaleCount(String ylsmSaleCount) {
		this.ylsmSaleCount = ylsmSaleCount;
	}

	public String getYlsmVoidCount() {
		return ylsmVoidCount;
	}

	public void setYlsmVoidCount(String ylsmVoidCount) {
		this.ylsmVoidCount = ylsmVoidCount;
	}

	/**
	 * Joins the totals into a single "SettleBeanMPay [name=value, ...]" line, with each value as
	 * stored and null shown as "null".
	 */
	@Override
	public String toString() {
		return "SettleBeanMPay ["
				+ "alipayRefundAmount=" + alipayRefundAmount
				+ ", alipayRefundCount=" + alipayRefundCount
				+ ", alipaySaleAmount=" + alipaySaleAmount
				+ ", alipaySaleCount=" + alipaySaleCount
				+ ", alipayVoidAmount=" + alipayVoidAmount
				+ ", alipayVoidCount=" + alipayVoidCount
				+ ", otherRefundAmount=" + otherRefundAmount
				+ ", otherRefundCount=" + otherRefundCount
				+ ", otherSaleAmount=" + otherSaleAmount
				+ ", otherSaleCount=" + otherSaleCount
				+ ", otherVoidAmount=" + otherVoidAmount
				+ ", otherVoidCount=" + otherVoidCount
				+ ", refundAmount=" + refundAmount
				+ ", refundCount=" + refundCount
				+ ", saleAmount=" + saleAmount
				+ ", saleCount=" + saleCount
				+ ", totalAmount=" + totalAmount
				+ ", totalCount=" + totalCount
				+ ", voidAmount=" + voidAmount
				+ ", voidCount=" + voidCount
				+ ", wxpayRefundAmount=" + wxpayRefundAmount
				+ ", wxpayRefundCount=" + wxpayRefundCount
				+ ", wxpaySaleAmount=" + wxpaySaleAmount
				+ ", wxpaySaleCount=" + wxpaySaleCount
				+ ", wxpayVoidAmount=" + wxpayVoidAmount
				+ ", wxpayVoidCount=" + wxpayVoidCount
				+ ", ylsmRefundAmount=" + ylsmRefundAmount
				+ ", ylsmRefundCount=" + ylsmRefundCount
				+ ", ylsmSaleAmount=" + ylsmSaleAmount
				+ ", ylsmVoidAmount=" + ylsmVoidAmount
				+ "]";
	}
}
