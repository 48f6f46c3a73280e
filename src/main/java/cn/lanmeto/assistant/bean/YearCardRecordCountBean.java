/*
 * Holds the totals over year-card uses as two strings, the money sum and the count, with no
 * arithmetic of its own; callers parse them before using them as numbers.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The sum of year-card uses. */
public class YearCardRecordCountBean implements Serializable {
    private String extMoney;
    private String buyNum;

    public String getExtMoney() {
        return extMoney;
    }

    public void setExtMoney(String extMoney) {
        this.extMoney = extMoney;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }
}
