/*
 * Holds one coupon record's fields with plain get and set pairs. Every value is kept as given, and
 * the text fields stay null until set.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A verified Douyin coupon (shopping/tiktok/record/list). */
public class DouyinCardDetails implements Serializable {
    private String name;
    private String typeName;
    /**
     * The time is kept as text, not as a number, so any sorting or formatting must parse it first.
     */
    private String ctimeStr;
    /**
     * The amount is kept as text. Sums must parse it, and null or non-numeric text is not caught
     * here.
     */
    private String shopAmount;
    /**
     * A numeric kind, 0 until set. typeName holds separate text, and nothing here keeps the two in
     * step.
     */
    private int type;
    private String originCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCtimeStr() {
        return ctimeStr;
    }

    public void setCtimeStr(String ctimeStr) {
        this.ctimeStr = ctimeStr;
    }

    public String getShopAmount() {
        return shopAmount;
    }

    public void setShopAmount(String shopAmount) {
        this.shopAmount = shopAmount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOriginCode() {
        return originCode;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }
}
