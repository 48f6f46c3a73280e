/*
 * Carries one goods line of an order request as text values plus two arrays, with plain accessors
 * and no checks. A caller must fill every field it needs before the bean is sent.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A goods line of a new order. */
public class GoodsParams implements Serializable {
    private String goodsId;
    private String name;
    private String pNumber;
    /**
     * Price and count are text, so any sum must parse them first.
     */
    private String price;
    private String buyNum;
    private String outPromCode;
    /**
     * The arrays are stored and returned by reference, so a caller that changes them afterwards
     * changes this bean too.
     */
    private String[] extTitle;
    private String[] extValue;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Named getpNumber with a lowercase p. Bean introspection would read getPNumber as a different
     * property, so keep the name as it is.
     */
    public String getpNumber() {
        return pNumber;
    }

    public void setpNumber(String pNumber) {
        this.pNumber = pNumber;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getOutPromCode() {
        return outPromCode;
    }

    public void setOutPromCode(String outPromCode) {
        this.outPromCode = outPromCode;
    }

    public String[] getExtTitle() {
        return extTitle;
    }

    public void setExtTitle(String[] extTitle) {
        this.extTitle = extTitle;
    }

    public String[] getExtValue() {
        return extValue;
    }

    public void setExtValue(String[] extValue) {
        this.extValue = extValue;
    }
}
