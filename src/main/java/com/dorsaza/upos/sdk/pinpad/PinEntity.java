/*
 * Carries one PIN entry request and its result: the PIN format, card number bytes, allowed PIN
 * lengths, timeout, amount, the string common, the algorithm type and the encrypted PIN. Object
 * fields not set by the constructor stay null until their setters are called.
 */
package com.dorsaza.upos.sdk.pinpad;

import com.dorsaza.upos.sdk.SdkEntity;

public class PinEntity implements SdkEntity {

    /**
     * PIN算法模式
     */
    private PinAlgorithmModeEnum pinMode;

    /**
     * 卡号数据
     */
    private byte[] panData;

    /**
     * 指输入pin的长度选择范围
     */
    private int[] pinLenScope;

    /**
     * 输入密码超时时间，默认-1
     */
    private int timeout;

    /**
     * 交易金额
     */
    private String amount;

    private String common;

    /**
     * 算法类型
     */
    private EncryptTypeEnum desType;

    /**
     * 密码密文
     */
    private byte[] pinData;


    /**
     * Sets amount to "0.00" and common to an empty string, so both are non-null unless a setter
     * later stores null.
     */
    public PinEntity(){
        timeout =-1;
        amount ="0.00";
        common = "";
    }

    public PinAlgorithmModeEnum getPinMode() {
        return pinMode;
    }

    public void setPinMode(PinAlgorithmModeEnum pinMode) {
        this.pinMode = pinMode;
    }

    public byte[] getPanData() {
        return panData;
    }

    public void setPanData(byte[] panData) {
        this.panData = panData;
    }

    /**
     * Returns the stored array itself, so changes made by the caller alter this entity.
     */
    public int[] getPinLenScope() {
        return pinLenScope;
    }

    public void setPinLenScope(int[] pinLenScope) {
        this.pinLenScope = pinLenScope;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public EncryptTypeEnum getDesType() {
        return desType;
    }

    public void setDesType(EncryptTypeEnum desType) {
        this.desType = desType;
    }

    public byte[] getPinData() {
        return pinData;
    }

    public void setPinData(byte[] pinData) {
        this.pinData = pinData;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCommon() {
        return common;
    }

    public void setCommon(String common) {
        this.common = common;
    }
}
