/*
 * Holds one decoded year card as eight strings with getters and setters and no logic; even the
 * remaining count and the expiry date stay text, so any arithmetic or date handling is done by
 * whoever reads them.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A year card (api/order/goods/year/decode). */
public class YearCardInfoBean implements Serializable {
    private String qrcode;
    private String photo;
    /**
     * Stored as text, so leading zeros and any formatting survive as given.
     */
    private String mobile;
    private String mallName;
    private String shopName;
    private String goodsName;
    /**
     * Kept as a string, so a reader must parse it before comparing or counting down, and a value
     * that is not a number is not caught here.
     */
    private String leaveTimes;
    private String invalidDate;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMallName() {
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getLeaveTimes() {
        return leaveTimes;
    }

    public void setLeaveTimes(String leaveTimes) {
        this.leaveTimes = leaveTimes;
    }

    public String getInvalidDate() {
        return invalidDate;
    }

    public void setInvalidDate(String invalidDate) {
        this.invalidDate = invalidDate;
    }
}
