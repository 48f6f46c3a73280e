package cn.lanmeto.assistant.pay.wchatpay;

import java.io.Serializable;

/** The server's answer to a WeChat pay request: retCode "0" with the pay info, else the error. */
public class WChatPayBean implements Serializable {
    private String retCode;
    private String retMsg;
    private WChatPayInfoBean payInfo;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public WChatPayInfoBean getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(WChatPayInfoBean payInfo) {
        this.payInfo = payInfo;
    }
}
