/*
 * Holds one POS transaction as a plain record: an id, two int counters, two Long ids and
 * twenty-four strings carrying the terminal's answer fields, with amounts, date and time as text.
 * It has an empty constructor for building a record field by field and a full constructor taking
 * every field in declaration order, then a getter and setter per field with no checks, so values
 * are stored and returned exactly as given.
 */
package cn.lanmeto.assistant.db.bean;

import java.io.Serializable;

/** A POS transaction kept for upload (greenDAO entity of CPosOrderInfoDao; columns as its Properties). */
public class CPosOrderInfo implements Serializable {
    /**
     * A boxed Long, so a record not yet stored can carry null here; no other field depends on it.
     */
    private Long id;
    private int operateType;
    /**
     * Starts at 0 unless a constructor is given another value; nothing here increments it, so a
     * caller counting a failed upload must read, add one and set it back, e.g. 2 becomes 3 by
     * setUploadFailTimes(getUploadFailTimes() + 1).
     */
    private int uploadFailTimes;
    private String orderNo;
    private String tradeType;
    /**
     * mid and shopId are boxed Longs and stay null when never set, so unboxing them into long
     * throws a NullPointerException.
     */
    private Long mid;
    private Long shopId;
    private String resCode;
    private String resMsg;
    private String merchantName;
    private String merchantID;
    private String terminalID;
    private String operID;
    private String cardIssuer;
    private String cardNo;
    private String cardCode;
    private String cardIputMethod;
    private String transName;
    private String batchNo;
    private String traceNo;
    private String checkNo;
    private String refNo;
    /**
     * Date and time are separate strings and are never combined or parsed here.
     */
    private String transDate;
    private String transTime;
    /**
     * Amounts are strings, so no rounding or format is applied here; adding amt and orgAmt means
     * parsing both first, since "10" plus "5" as strings gives "105", not 15.
     */
    private String amt;
    private String payChannel;
    private String orgAmt;
    private String lsOrderNo;
    private String isScancodeSale;

    /**
     * Leaves every object field null and both ints 0, so a record built this way and filled by
     * setters starts with zero upload failures.
     */
    public CPosOrderInfo() {
    }

    /**
     * Each argument goes to the field of the same name in declaration order; with twenty-four
     * String parameters, passing two of them swapped, such as batchNo and traceNo, compiles and
     * stores both in the wrong fields without any error.
     */
    public CPosOrderInfo(Long id, int operateType, int uploadFailTimes, String orderNo, String tradeType, Long mid, Long shopId, String resCode, String resMsg, String merchantName, String merchantID, String terminalID, String operID, String cardIssuer, String cardNo, String cardCode, String cardIputMethod, String transName, String batchNo, String traceNo, String checkNo, String refNo, String transDate, String transTime, String amt, String payChannel, String orgAmt, String lsOrderNo, String isScancodeSale) {
        this.id = id;
        this.operateType = operateType;
        this.uploadFailTimes = uploadFailTimes;
        this.orderNo = orderNo;
        this.tradeType = tradeType;
        this.mid = mid;
        this.shopId = shopId;
        this.resCode = resCode;
        this.resMsg = resMsg;
        this.merchantName = merchantName;
        this.merchantID = merchantID;
        this.terminalID = terminalID;
        this.operID = operID;
        this.cardIssuer = cardIssuer;
        this.cardNo = cardNo;
        this.cardCode = cardCode;
        this.cardIputMethod = cardIputMethod;
        this.transName = transName;
        this.batchNo = batchNo;
        this.traceNo = traceNo;
        this.checkNo = checkNo;
        this.refNo = refNo;
        this.transDate = transDate;
        this.transTime = transTime;
        this.amt = amt;
        this.payChannel = payChannel;
        this.orgAmt = orgAmt;
        this.lsOrderNo = lsOrderNo;
        this.isScancodeSale = isScancodeSale;
    }

    public Long getId() {
        return id;
    }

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

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public String getOperID() {
        return operID;
    }

    public void setOperID(String operID) {
        this.operID = operID;
    }

    public String getCardIssuer() {
        return cardIssuer;
    }

    public void setCardIssuer(String cardIssuer) {
        this.cardIssuer = cardIssuer;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCardIputMethod() {
        return cardIputMethod;
    }

    public void setCardIputMethod(String cardIputMethod) {
        this.cardIputMethod = cardIputMethod;
    }

    public String getTransName() {
        return transName;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        this.checkNo = checkNo;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getOrgAmt() {
        return orgAmt;
    }

    public void setOrgAmt(String orgAmt) {
        this.orgAmt = orgAmt;
    }

    public String getLsOrderNo() {
        return lsOrderNo;
    }

    public void setLsOrderNo(String lsOrderNo) {
        this.lsOrderNo = lsOrderNo;
    }

    public String getIsScancodeSale() {
        return isScancodeSale;
    }

    public void setIsScancodeSale(String isScancodeSale) {
        this.isScancodeSale = isScancodeSale;
    }
}
