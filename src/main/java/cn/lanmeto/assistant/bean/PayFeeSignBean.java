/*
 * Holds a sign string and a page URL as text with plain accessors. Both are null until set.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A signed pay-fee page (api/zd/sign). */
public class PayFeeSignBean implements Serializable {
    private String sign;
    private String url;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
