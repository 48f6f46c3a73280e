/*
 * A verification record: the record id, order number, mall and shop ids, an optional type, a
 * creation time and a bind status. Plain accessors only.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A verification record to bind a code to (api/self/shop/record/page). */
public class CodeBindCheckBean implements Serializable {
    private long id;
    private String orderNo;
    /**
     * Primitive longs, so a missing mid or sid reads as 0.
     */
    private long mid;
    private long sid;
    /**
     * The only nullable number here; unboxing a null type to int throws NullPointerException.
     */
    private Integer type;
    /**
     * ctime is a long, unlike AssistantBeen's string ctime.
     */
    private long ctime;
    /**
     * Primitive, so a missing status reads as 0.
     */
    private int bindStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }
}
