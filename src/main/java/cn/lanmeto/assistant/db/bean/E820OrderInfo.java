/*
 * Holds one POS transaction row as plain fields. The two constructors fill the fields, and each
 * getter or setter reads or replaces one field with no checks and no copies. The class is
 * Serializable, so an instance can travel in an Intent extra or a Bundle.
 */
package cn.lanmeto.assistant.db.bean;

import java.io.Serializable;

/** A POS transaction kept for upload (greenDAO entity of E820OrderInfoDao; columns as its Properties). */
public class E820OrderInfo implements Serializable {
    /**
     * Boxed, so unlike the int fields it can hold null; the no-arg constructor leaves it null.
     */
    private Long id;
    /**
     * Primitive, so a missing value reads as 0 and never as null, and 0 cannot be told apart from
     * unset.
     */
    private int operateType;
    /**
     * Nothing here bounds it: setUploadFailTimes also takes negative values, and there is no
     * increment method, so a caller has to read the value, add to it and set it back.
     */
    private int uploadFailTimes;
    private String orderNo;
    private String tradeType;
    /**
     * mid and shopId are boxed like id and may be null, so unboxing either into a long at a caller
     * throws NullPointerException when it is unset.
     */
    private Long mid;
    private Long shopId;
    private String rspCode;
    private String rspChin;
    private String cardNo;
    /**
     * Kept as text: nothing here parses or checks a number, so the format and scale are whatever
     * the writer stored.
     */
    private String amount;
    private String bankCode;
    private String bankName;
    private String traceNo;
    private String batchNo;
    private String refNo;
    private String authNo;
    private String settleDate;
    private String merchId;
    private String termId;
    /**
     * Date and time are separate strings, and callers have to join them.
     */
    private String tradeDate;
    private String tradeTime;
    private String transMemo;
    private String erpMemo;

    /**
     * Leaves every reference field null and both int fields 0.
     */
    public E820OrderInfo() {
    }

    /**
     * The arguments bind by position to 24 fields, 19 of them Strings, so swapping two String
     * arguments still compiles and stores the values in the wrong fields.
     */
    public E820OrderInfo(Long id, int operateType, int uploadFailTimes, String orderNo, String tradeType, Long mid, Long shopId, String rspCode, String rspChin, String cardNo, String amount, String bankCode, String bankName, String traceNo, String batchNo, String refNo, String authNo, String settleDate, String merchId, String termId, String tradeDate, String tradeTime, String transMemo, String erpMemo) {
        this.id = id;
        this.operateType = operateType;
        this.uploadFailTimes = uploadFailTimes;
        this.orderNo = orderNo;
        this.tradeType = tradeType;
        this.mid = mid;
        this.shopId = shopId;
        this.rspCode = rspCode;
        this.rspChin = rspChin;
        this.cardNo = cardNo;
        this.amount = amount;
        this.bankCode = bankCode;
        this.bankName = bankName;
        this.traceNo = traceNo;
        this.batchNo = batchNo;
        this.refNo = refNo;
        this.authNo = authNo;
        this.settleDate = settleDate;
        this.merchId = merchId;
        this.termId = termId;
        this.tradeDate = tradeDate;
        this.tradeTime = tradeTime;
        this.transMemo = transMemo;
        this.erpMemo = erpMemo;
    }

    public Long getId() {
        return id;
    }

    /**
     * Each setter stores exactly what it gets, null included, and none of them checks format or
     * range.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getUploadFailTimes() {
        return uploadFailTimes;
    }

    public void setUploadFailTimes(int uploadFailTimes) {
        this.uploadFailTimes = uploadFailTimes;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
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

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * An empty string and null stay distinct, and nothing here turns one into the other.
     */
    public void setAmount(String amount) {
        this.amount = amount;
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
}
