/*
 * Serializable grouping of one promotion's PromReducesBean with the CopyOrderShop entries listed
 * under it, plus its own selection flag, which is kept apart from the selected flags stored on the
 * promotion and on each shop.
 */
package com.melnodex.bean;

import java.io.Serializable;
import java.util.List;

public class PromOrderListBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private PromReducesBean promInfo;//降价信息
	private List<CopyOrderShop> copyOrderList;//该降价状态下的店铺和商品信息
	private boolean isSelected; //是否选中
	public PromReducesBean getPromInfo() {
		return promInfo;
	}
	public void setPromInfo(PromReducesBean promInfo) {
		this.promInfo = promInfo;
	}
	public List<CopyOrderShop> getCopyOrderList() {
		return copyOrderList;
	}
	public void setCopyOrderList(List<CopyOrderShop> copyOrderList) {
		this.copyOrderList = copyOrderList;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	
}
