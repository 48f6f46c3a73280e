package com.melnodex.bean;

import java.io.Serializable;

/**
 * One order of a shop in the copy-order payment; serializable because CopyOrderShop holds it.
 */
public class CopyOrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private long aid; //店员id
	private int bizType;
	private String ctime; //创建时间
	private String gid;
	private int goodsNum;
	private long mid; //商场id
	private String orderNo;
	private String originAmount;
	private String outPromCode;
	private long sid; //店铺id
	private int status;

	public long getAid() {
		return aid;
	}
	public void setAid(long aid) {
		this.aid = aid;
	}
	public int getBizType() {
		return bizType;
	}
	public void setBizType(int bizType) {
		this.bizType = bizType;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public int getGoodsNum() {
		return goodsNum;
	}
	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}
	public long getMid() {
		return mid;
	}
	public void setMid(long mid) {
		this.mid = mid;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getOriginAmount() {
		return originAmount;
	}
	public void setOriginAmount(String originAmount) {
		this.originAmount = originAmount;
	}
	public String getOutPromCode() {
		return outPromCode;
	}
	public void setOutPromCode(String outPromCode) {
		this.outPromCode = outPromCode;
	}
	public long getSid() {
		return sid;
	}
	public void setSid(long sid) {
		this.sid = sid;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
