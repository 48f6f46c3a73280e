/*
 * Holds one goods line of an order with plain get and set pairs. Its fields mix text and numbers,
 * and nothing is validated.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.List;

/** A goods line of an order. */
public class MallGoodsDetails implements Serializable {
    /**
     * A numeric id, 0 until set. The pid beside it is text.
     */
    private long id;
    private String pid;
    private String name;
    private String pNumber;
    /**
     * price is text while originPrice is a double, so comparing them needs price parsed first. For
     * example, the text "12.50" parses to 12.5, which is less than 15.0.
     */
    private String price;
    private double originPrice;
    /**
     * buyNum is an int here, unlike the text buyNum of GoodsParams, so copying between the two
     * needs a conversion.
     */
    private int buyNum;
    private String outPromCode;
    /**
     * The list and the arrays are stored and returned by reference, so a caller's later changes
     * show in this bean.
     */
    private List<String> path;
    private String[] extTitle;
    private String[] extValue;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keep the lowercase p. Bean introspection reads getPNumber as a different property.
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

    public double getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(double originPrice) {
        this.originPrice = originPrice;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getOutPromCode() {
        return outPromCode;
    }

    public void setOutPromCode(String outPromCode) {
        this.outPromCode = outPromCode;
    }

    public List<String> getPath() {
        return path;
    }

    public void setPath(List<String> path) {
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
}
