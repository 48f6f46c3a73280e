/*
 * Serializable holder for the fields of a WeChat pay request, carried inside WChatPayBean. It only
 * has getters and setters and checks nothing, so any field may be null.
 */
package cn.lanmeto.assistant.pay.wchatpay;

import java.io.Serializable;

/** The fields of a WeChat pay request (PayFeeFragment.initWChatPayBeanJSONObject names them). */
public class WChatPayInfoBean implements Serializable {
    private String appId;
    private String partnerId;
    private String nonceStr;
    /**
     * Holds the request's package value; a Java field cannot be named package because that word is
     * a keyword.
     */
    private String packageValue;
    private String prepayId;
    /**
     * Kept as the String it arrives as and never parsed into a number here.
     */
    private String timeStamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
