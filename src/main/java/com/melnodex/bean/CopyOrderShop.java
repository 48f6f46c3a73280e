/*
 * Serializable holder pairing one CopyOrderInfo with its shop name and a per-shop selection flag;
 * it is the element type of the shop lists held by the promotion beans.
 */
package com.melnodex.bean;

import java.io.Serializable;

public class CopyOrderShop implements Serializable {
	private static final long serialVersionUID = 1L;
	private CopyOrderInfo orderInfo;
	private String shopName;
	private boolean isSelect; //是否选中店铺

	
	public CopyOrderInfo getOrderInfo() {
		return orderInfo;
	}
	public void setOrderInfo(CopyOrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	
	public boolean isSelect() {
		return isSelect;
	}
	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	

}
