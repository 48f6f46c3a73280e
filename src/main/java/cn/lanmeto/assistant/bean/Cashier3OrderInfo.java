/*
 * A cashier3 trade as plain String fields with getters and setters. It keeps the trade numbers,
 * fees, pay type, status, attach text and the raw JSON side by side. Nothing here parses or checks
 * the values, so the fields and jsonString can disagree if they are set from different sources.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A cashier3 trade: the "data" of the cashier's answer (fields in its snake_case keys), plus the whole answer. */
public class Cashier3OrderInfo implements Serializable {
    private String outTradeNo;
    private String cashierTradeNo;
    /**
     * Fees are held as text, so this class does no numeric conversion or rounding; callers parse
     * them.
     */
    private String totalFee;
    private String refundFee;
    private String payType;
    /**
     * Kept as the raw status text; no status constants are defined here.
     */
    private String tradeStatus;
    private String attach;
    /**
     * Set separately from the parsed fields; nothing here derives one from the other.
     */
    private String jsonString;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getCashierTradeNo() {
        return cashierTradeNo;
    }

    public void setCashierTradeNo(String cashierTradeNo) {
        this.cashierTradeNo = cashierTradeNo;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getRefundFee() {
        return refundFee;
    }

    public void setRefundFee(String refundFee) {
        this.refundFee = refundFee;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
}
