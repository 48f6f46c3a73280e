/*
 * Holds one library goods with plain accessors: an id, name and prices, two short flags, three
 * arrays and a checked state. Nothing is validated.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A goods of the shop's library (api/product/sync). */
public class SyncGoodsBean implements Serializable {
    private long id;
    private String name;
    private String pNumber;
    /**
     * price is a double while originalPrice is text, so comparing them needs originalPrice parsed
     * first.
     */
    private double price;
    private String originalPrice;
    /**
     * isRecommend and isNew are shorts, not booleans, so callers must test their numeric values.
     */
    private short isRecommend;
    private short isNew;
    /**
     * The three arrays are stored and returned by reference, so a caller's edits show in this
     * bean.
     */
    private String[] path;
    private String[] extTitle;
    private String[] extValue;
    /**
     * The checked state, false until set. It is read with isChecked and written with setIsChecked.
     */
    private boolean isChecked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Named getpNumber with a lowercase p. Bean introspection reads getPNumber as another
     * property, so keep the name.
     */
    public String getpNumber() {
        return pNumber;
    }

    public void setpNumber(String pNumber) {
        this.pNumber = pNumber;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public short getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(short isRecommend) {
        this.isRecommend = isRecommend;
    }

    public short getIsNew() {
        return isNew;
    }

    public void setIsNew(short isNew) {
        this.isNew = isNew;
    }

    public String[] getPath() {
        return path;
    }

    public void setPath(String[] path) {
        this.path = path;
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

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
