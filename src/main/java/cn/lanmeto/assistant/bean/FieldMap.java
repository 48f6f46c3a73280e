/*
 * Serializable pair of boolean flags with getters and setters; a new instance has price false and
 * buyNum true, since only buyNum has an initialiser.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

public class FieldMap implements Serializable {

    private static final long serialVersionUID = 1L;
    boolean price;
    boolean buyNum = true;

    public boolean isPrice() {
        return price;
    }

    public void setPrice(boolean price) {
        this.price = price;
    }

    public boolean isBuyNum() {
        return buyNum;
    }

    public void setBuyNum(boolean buyNum) {
        this.buyNum = buyNum;
    }
}
