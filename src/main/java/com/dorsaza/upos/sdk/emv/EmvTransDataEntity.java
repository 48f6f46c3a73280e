/*
 * Holds the input settings for one EMV transaction as a mutable bean that callers fill through
 * setters before handing it to the SDK. Most setters store the value exactly as given. The two
 * amount setters are the exception: they left-pad with zeros to 12 characters. Defaults are set
 * only for a few fields: the pin pad type is INNER and the order number and random value are empty
 * strings. Every other field starts at Java's null, zero or false until set.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.pinpad.PinPadTypeEnum;

/**
 * EMV交易
 * <p>
 * EMV Transaction
 */
public class EmvTransDataEntity implements SdkEntity {
    /**
     * Selects the process flow, one of FULL(0), SIMPLE(1) or QPASS(2); it stays null until
     * setProcType is called.
     */
    private EmvTransFlowEnum procType;
    private String posSer;
    private String transAmt;
    private String cashbackAmt;
    private String transDate;
    private String transTime;
    private String merName;
    private String merId;
    private String termId;
    private byte b9c;
    private boolean supportEc;
    private boolean needPan;
    private EmvChannelTypeEnum channelType;
    /**
     * The setter stores the caller's array reference without copying it, so later changes to that
     * array show through getSupportPinLen.
     */
    private int[] supportPinLen;
    private int keyIdx;
    private boolean qpbocForceLine;
    /**
     * Callers that never call setPinpadType get INNER rather than null.
     */
    private PinPadTypeEnum pinpadType = PinPadTypeEnum.INNER;
    /**
     * Starts as an empty string rather than null; setOrderNo can still store null.
     */
    private String orderNo = "";
    /**
     * Also starts as an empty string; setRandVal accepts any value, null included.
     */
    private String randVal = "";
    private boolean supportChineseCryptAlg;
    private int pinAlgMode;

    /*
     * 透传数据
     */
    private String common;

    public PinPadTypeEnum getPinpadType() {
        return pinpadType;
    }

    public void setPinpadType(PinPadTypeEnum pinpadType) {
        this.pinpadType = pinpadType;
    }

    public int[] getSupportPinLen() {
        return supportPinLen;
    }

    public void setSupportPinLen(int[] supportPinLen) {
        this.supportPinLen = supportPinLen;
    }

    public EmvTransFlowEnum getProcType() {
        return procType;
    }

    public void setProcType(EmvTransFlowEnum procType) {
        this.procType = procType;
    }

    public String getPosSer() {
        return posSer;
    }

    public void setPosSer(String posSer) {
        this.posSer = posSer;
    }

    public String getTransAmt() {
        return transAmt;
    }

    public void setTransAmt(String transAmt) {
        // Padding applies only to non-null values shorter than 12 characters. A null is stored as
        // null, and a value of 12 or more characters is stored untouched, not truncated. For
        // example "100" gives zeroNum = 9 and is stored as "000000000100".
        if (transAmt != null && transAmt.length() < 12) {
            int zeroNum = 12 - transAmt.length();
            StringBuilder tempBuffer = new StringBuilder();
            while (zeroNum-- > 0) {
                tempBuffer.append('0');
            }
            // Concatenating the StringBuilder calls its toString, so the result is the zero run
            // followed by the original digits.
            transAmt = tempBuffer + transAmt;
        }
        this.transAmt = transAmt;
    }

    public String getCashbackAmt() {
        return cashbackAmt;
    }

    public void setCashbackAmt(String cashbackAmt) {
        // Uses the same 12-character zero padding as setTransAmt, so "5" becomes "000000000005".
        // Null and long values pass through unchanged.
        if (cashbackAmt != null && cashbackAmt.length() < 12) {
            int zeroNum = 12 - cashbackAmt.length();
            StringBuilder tempBuffer = new StringBuilder();
            while (zeroNum-- > 0) {
                tempBuffer.append('0');
            }
            cashbackAmt = tempBuffer + cashbackAmt;
        }
        this.cashbackAmt = cashbackAmt;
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

    public String getMerName() {
        return merName;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public String getTermId() {
        return termId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public byte getB9C() {
        return b9c;
    }

    public void setB9C(byte b9c) {
        this.b9c = b9c;
    }

    public boolean isSupportEC() {
        return supportEc;
    }

    public void setSupportEC(boolean supportEc) {
        this.supportEc = supportEc;
    }

    public boolean isNeedPan() {
        return needPan;
    }

    public void setNeedPan(boolean needPan) {
        this.needPan = needPan;
    }

    public EmvChannelTypeEnum getChannelType() {
        return channelType;
    }

    public void setChannelType(EmvChannelTypeEnum channelType) {
        this.channelType = channelType;
    }

    /**
     * The accessor pair getmKeyIdx/setmKeyIdx reads and writes the keyIdx field; the value is
     * stored with no range check.
     */
    public int getmKeyIdx() {
        return keyIdx;
    }

    public void setmKeyIdx(int keyIdx) {
        this.keyIdx = keyIdx;
    }

    public boolean isQpbocForceLine() {
        return qpbocForceLine;
    }

    public void setQpbocForceLine(boolean qpbocForceLine) {
        this.qpbocForceLine = qpbocForceLine;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRandVal() {
        return randVal;
    }

    public void setRandVal(String randVal) {
        this.randVal = randVal;
    }

    public boolean isSupportChineseCryptAlg() {
        return supportChineseCryptAlg;
    }

    //是否支持国密算法，支持为true,不支持为false
    public void setIsSupportChineseCryptAlg(boolean isSupport) {
        this.supportChineseCryptAlg = isSupport;
    }

    public int getPinAlgMode() {
        return pinAlgMode;
    }

    //设置国密算法是SM4模式还是ZUC模式
    public void setPinAlgMode(int algMode) {
        // The mode is kept as a raw int with no validation. Any value the caller passes is stored.
        this.pinAlgMode = algMode;
    }

    /**
     * 获取透传数据
     */
    public String getCommon() {
        return common;
    }

    /**
     * 设置透传数据
     */
    public void setCommon(String common) {
        this.common = common;
    }
}
