/*
 * Names a shop by sid, mid and onlyCode, alongside display names for the shop and its mall. Plain
 * accessors only.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A shop the assistant works in (api/login, api/ast/shops). */
public class AstShopsBean implements Serializable {
    /**
     * Both ids are primitive longs, so a missing id reads as 0 rather than null.
     */
    private long sid;
    private long mid;
    private String onlyCode;
    private String shopName;
    /**
     * Display text only; nothing in this class joins or formats it.
     */
    private String mallName;

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public String getOnlyCode() {
        return onlyCode;
    }

    public void setOnlyCode(String onlyCode) {
        this.onlyCode = onlyCode;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getMallName() {
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }
}
