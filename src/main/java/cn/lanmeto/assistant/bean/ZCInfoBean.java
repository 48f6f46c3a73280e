/*
 * Holds one scanned mall order as eight strings with getters and setters and no logic; ids, pay
 * type and time are all text, so comparing them with numeric ids needs a conversion first.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A scanned mall order (api/zc/get). */
public class ZCInfoBean implements Serializable {
    /**
     * The mall, shop and order ids are strings, so "12" and "012" stay different values here.
     */
    private String mallId;
    private String shopId;
    private String orderNo;
    private String gid;
    private String payType;
    private String shopName;
    /**
     * The creation time is kept as the answer's text, unparsed, so its format is whatever the
     * answer sent.
     */
    private String ctime;
    private String info;

    public String getMallId() {
        return mallId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
