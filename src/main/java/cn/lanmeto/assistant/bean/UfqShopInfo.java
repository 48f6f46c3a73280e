/*
 * Carries one value, the page address from the answer, stored by the setter and returned unchanged
 * by the getter.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The instalment-pay shop page (api/ufenqi/pay/shop/info). */
public class UfqShopInfo implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
