/*
 * Holds one year-card use as seven strings with getters and setters and no logic; numbers, money
 * and times all arrive as text.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A use of a year card. */
public class YearCardRecordBean implements Serializable {
    private String gid;
    private String orderNo;
    private String goodsName;
    /**
     * Spelled buynum here but buyNum in YearCardRecordCountBean, so the two names are not
     * interchangeable when code maps one class onto the other.
     */
    private String buynum;
    private String payDoneTime;
    /**
     * Money and time are strings; summing several records means parsing each one first.
     */
    private String extMoney;
    private String extTime;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getBuynum() {
        return buynum;
    }

    public void setBuynum(String buynum) {
        this.buynum = buynum;
    }

    public String getPayDoneTime() {
        return payDoneTime;
    }

    public void setPayDoneTime(String payDoneTime) {
        this.payDoneTime = payDoneTime;
    }

    public String getExtMoney() {
        return extMoney;
    }

    public void setExtMoney(String extMoney) {
        this.extMoney = extMoney;
    }

    public String getExtTime() {
        return extTime;
    }

    public void setExtTime(String extTime) {
        this.extTime = extTime;
    }
}
