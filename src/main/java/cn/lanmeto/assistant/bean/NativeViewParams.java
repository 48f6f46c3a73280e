/*
 * Holds a set of parameters as one object: numeric ids plus several text fields, each with a plain
 * get and set pair and no checks. The numeric fields are primitives, so any of them that is never
 * set reads as 0, while unset text reads as null. No serialVersionUID is declared, so the runtime
 * derives one from the class shape. Adding or removing fields changes that value, and copies
 * serialized earlier no longer read back.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The query parameters of a uv link (NativeView.getParamsByUv). */
public class NativeViewParams implements Serializable {
    /**
     * An int, so a mall id above 2147483647 does not fit. activityId and groupId use long instead.
     */
    private int mallId;
    /**
     * The order number is kept as text, so leading zeros survive.
     */
    private String orderNo;
    private long activityId;
    private long groupId;
    private String url;
    private String title;
    private String share;
    private String place;
    private String receiver;
    /**
     * The phone is kept as text, so leading zeros and plus signs are kept.
     */
    private String phone;
    private String detail;
    private String shipNo;

    public int getMallId() {
        return mallId;
    }

    public void setMallId(int mallId) {
        this.mallId = mallId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getShipNo() {
        return shipNo;
    }

    public void setShipNo(String shipNo) {
        this.shipNo = shipNo;
    }
}
