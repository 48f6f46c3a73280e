package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A goods line of an order. */
public class MallGoodsDetails implements Serializable {
    private long id;
    private long pid;
    private String name;
    private String pNumber;
    private String price;
    private String originPrice;
    private String buyNum;
    private String outPromCode;
    private String[] path;
    private String[] extTitle;
    private String[] extValue;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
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
}
