/*
 * Pairs one library goods with what was entered for it: a price as text, a total count and a
 * promotion code. The goods object is held by reference, so changes made to it elsewhere show
 * here.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A goods chosen on the order input screen, with the price, count and promotion code entered for it. */
public class OrderInputSelectGoodsBean implements Serializable {
    private SyncGoodsBean singleGoodsSyncGoodsBean;
    /**
     * The entered price is kept as text, so an empty or non-numeric entry is stored unchanged.
     */
    private String singleGoodsInputPrice;
    /**
     * A long count, 0 until set. No upper bound is checked.
     */
    private long singleGoodsTotalBuyNumber;
    private String singleGoodsOutPromCode;

    public SyncGoodsBean getSingleGoodsSyncGoodsBean() {
        return singleGoodsSyncGoodsBean;
    }

    public void setSingleGoodsSyncGoodsBean(SyncGoodsBean singleGoodsSyncGoodsBean) {
        this.singleGoodsSyncGoodsBean = singleGoodsSyncGoodsBean;
    }

    public String getSingleGoodsInputPrice() {
        return singleGoodsInputPrice;
    }

    public void setSingleGoodsInputPrice(String singleGoodsInputPrice) {
        this.singleGoodsInputPrice = singleGoodsInputPrice;
    }

    public long getSingleGoodsTotalBuyNumber() {
        return singleGoodsTotalBuyNumber;
    }

    public void setSingleGoodsTotalBuyNumber(long singleGoodsTotalBuyNumber) {
        this.singleGoodsTotalBuyNumber = singleGoodsTotalBuyNumber;
    }

    public String getSingleGoodsOutPromCode() {
        return singleGoodsOutPromCode;
    }

    public void setSingleGoodsOutPromCode(String singleGoodsOutPromCode) {
        this.singleGoodsOutPromCode = singleGoodsOutPromCode;
    }
}
