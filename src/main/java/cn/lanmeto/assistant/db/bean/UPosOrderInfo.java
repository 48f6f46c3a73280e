/*
 * Holds one POS transaction row as 40 plain fields: 36 Strings, three boxed Longs and one int. The
 * two constructors fill the fields, and each getter or setter reads or replaces a single field
 * with no checks, no copies and no derived values. Unlike E820OrderInfo it has no upload-failure
 * counter. The class is Serializable, so an instance can be put in an Intent extra or a Bundle.
 */
package cn.lanmeto.assistant.db.bean;

import java.io.Serializable;

/** A POS transaction kept for upload (greenDAO entity of UPosOrderInfoDao; columns as its Properties). */
public class UPosOrderInfo implements Serializable {
    /**
     * Boxed, and null after the no-arg constructor. mid and shopId are boxed the same way, so each
     * of the three may be null where an int field cannot.
     */
    private Long id;
    /**
     * The only primitive field, so an unset value reads as 0.
     */
    private int operateType;
    private String orderNo;
    private String tradeType;
    private Long mid;
    private Long shopId;
    /**
     * divideDetail and satDetailList each hold a single String, so any list or structure in them
     * is encoded and decoded outside this class.
     */
    private String divideDetail;
    private String satDetailList;
    private String payCodeNo;
    private String payVoucherCode;
    private String cardType;
    private String merchantName;
    /**
     * merchantNo, terminalNo and operNo are text, so they keep any leading zeros that a numeric
     * type would drop.
     */
    private String merchantNo;
    private String terminalNo;
    private String operNo;
    /**
     * amt, discountAmt and actualAmt are separate strings. Nothing here computes one from the
     * others or checks that they agree, so a writer that changes one has to update the others
     * itself if they are meant to match.
     */
    private String amt;
    private String batchNo;
    private String traceNo;
    private String refNo;
    private String authNo;
    /**
     * expDate is text like the rest, and no date parsing happens here.
     */
    private String expDate;
    /**
     * The card number is stored and returned exactly as given; nothing in this class masks it.
     */
    private String cardNo;
    private String cardIssuerCode;
    private String cardAcquirerCode;
    /**
     * cardInputType, cardType and cardOrg are free text, and no enumeration restricts them here.
     */
    private String cardInputType;
    private String transChnName;
    private String transEngName;
    /**
     * date, time and settleDate are three independent strings, and combining or comparing them is
     * up to callers.
     */
    private String date;
    private String time;
    private String settleDate;
    private String memInfo;
    /**
     * isReprint is a String, not a boolean, so a flag check has to compare text, and null is a
     * third state beside any yes or no values.
     */
    private String isReprint;
    private String vendor;
    private String cardOrg;
    private String serviceNo;
    private String model;
    private String completeUlinkFlowNo;
    private String discountAmt;
    private String actualAmt;
    /**
     * discountProgram is text too, and nothing ties it to the discount amount fields.
     */
    private String discountProgram;

    /**
     * Every reference field starts null and operateType starts at 0.
     */
    public UPosOrderInfo() {
    }

    /**
     * The 40 arguments bind by position, and long runs of them are Strings with no type change
     * between them. Two swapped String arguments therefore still compile and land in the wrong
     * fields. The parameter order follows the field order.
     */
    public UPosOrderInfo(Long id, int operateType, String orderNo, String tradeType, Long mid, Long shopId, String divideDetail, String satDetailList, String payCodeNo, String payVoucherCode, String cardType, String merchantName, String merchantNo, String terminalNo, String operNo, String amt, String batchNo, String traceNo, String refNo, String authNo, String expDate, String cardNo, String cardIssuerCode, String cardAcquirerCode, String cardInputType, String transChnName, String transEngName, String date, String time, String settleDate, String memInfo, String isReprint, String vendor, String cardOrg, String serviceNo, String model, String completeUlinkFlowNo, String discountAmt, String actualAmt, String discountProgram) {
        this.id = id;
        this.operateType = operateType;
        this.orderNo = orderNo;
        this.tradeType = tradeType;
        this.mid = mid;
        this.shopId = shopId;
        this.divideDetail = divideDetail;
        this.satDetailList = satDetailList;
        this.payCodeNo = payCodeNo;
        this.payVoucherCode = payVoucherCode;
        this.cardType = cardType;
        this.merchantName = merchantName;
        this.merchantNo = merchantNo;
        this.terminalNo = terminalNo;
        this.operNo = operNo;
        this.amt = amt;
        this.batchNo = batchNo;
        this.traceNo = traceNo;
        this.refNo = refNo;
        this.authNo = authNo;
        this.expDate = expDate;
        this.cardNo = cardNo;
        this.cardIssuerCode = cardIssuerCode;
        this.cardAcquirerCode = cardAcquirerCode;
        this.cardInputType = cardInputType;
        this.transChnName = transChnName;
        this.transEngName = transEngName;
        this.date = date;
        this.time = time;
        this.settleDate = settleDate;
        this.memInfo = memInfo;
        this.isReprint = isReprint;
        this.vendor = vendor;
        this.cardOrg = cardOrg;
        this.serviceNo = serviceNo;
        this.model = model;
        this.completeUlinkFlowNo = completeUlinkFlowNo;
        this.discountAmt = discountAmt;
        this.actualAmt = actualAmt;
        this.discountProgram = discountProgram;
    }

    /**
     * Each getter returns the stored reference itself, and each setter stores the given value,
     * null included, without any check.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getOperateType() {
        return operateType;
    }

    /**
     * Any int is accepted; no set of allowed operate types is enforced here.
     */
    public void setOperateType(int operateType) {
        this.operateType = operateType;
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

    public String getDivideDetail() {
        return divideDetail;
    }

    public void setDivideDetail(String divideDetail) {
        this.divideDetail = divideDetail;
    }

    public String getSatDetailList() {
        return satDetailList;
    }

    public void setSatDetailList(String satDetailList) {
        this.satDetailList = satDetailList;
    }

    public String getPayCodeNo() {
        return payCodeNo;
    }

    public void setPayCodeNo(String payCodeNo) {
        this.payCodeNo = payCodeNo;
    }

    public String getPayVoucherCode() {
        return payVoucherCode;
    }

    public void setPayVoucherCode(String payVoucherCode) {
        this.payVoucherCode = payVoucherCode;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getOperNo() {
        return operNo;
    }

    public void setOperNo(String operNo) {
        this.operNo = operNo;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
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

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardIssuerCode() {
        return cardIssuerCode;
    }

    public void setCardIssuerCode(String cardIssuerCode) {
        this.cardIssuerCode = cardIssuerCode;
    }

    public String getCardAcquirerCode() {
        return cardAcquirerCode;
    }

    public void setCardAcquirerCode(String cardAcquirerCode) {
        this.cardAcquirerCode = cardAcquirerCode;
    }

    public String getCardInputType() {
        return cardInputType;
    }

    public void setCardInputType(String cardInputType) {
        this.cardInputType = cardInputType;
    }

    public String getTransChnName() {
        return transChnName;
    }

    public void setTransChnName(String transChnName) {
        this.transChnName = transChnName;
    }

    public String getTransEngName() {
        return transEngName;
    }

    public void setTransEngName(String transEngName) {
        this.transEngName = transEngName;
    }

    public String getDate() {
        return date;
    }

    /**
     * Sets only the date part, and time stays as it was.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    public String getMemInfo() {
        return memInfo;
    }

    public void setMemInfo(String memInfo) {
        this.memInfo = memInfo;
    }

    /**
     * Returns the raw text; nothing converts it to a boolean here.
     */
    public String getIsReprint() {
        return isReprint;
    }

    public void setIsReprint(String isReprint) {
        this.isReprint = isReprint;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getCardOrg() {
        return cardOrg;
    }

    public void setCardOrg(String cardOrg) {
        this.cardOrg = cardOrg;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCompleteUlinkFlowNo() {
        return completeUlinkFlowNo;
    }

    public void setCompleteUlinkFlowNo(String completeUlinkFlowNo) {
        this.completeUlinkFlowNo = completeUlinkFlowNo;
    }

    /**
     * Returns the text as stored, or null if it was never set, so a caller that needs arithmetic
     * has to parse it.
     */
    public String getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(String discountAmt) {
        this.discountAmt = discountAmt;
    }

    public String getActualAmt() {
        return actualAmt;
    }

    public void setActualAmt(String actualAmt) {
        this.actualAmt = actualAmt;
    }

    public String getDiscountProgram() {
        return discountProgram;
    }

    public void setDiscountProgram(String discountProgram) {
        this.discountProgram = discountProgram;
    }
}
