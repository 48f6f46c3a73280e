/*
 * Non-serializable container for promotion display: orderMap and promMap are keyed by the same
 * promotion key, one giving that key's shop order list and the other its promotion details,
 * alongside a flat list of shops.
 */
package com.melnodex.bean;

import java.util.List;
import java.util.Map;

/*
 * 降价信息显示
 * */
public class PromOrderListInfo {
	private List<CopyOrderShop> list ;// 店铺及订单信息
	private Map<String, List<CopyOrderShop>> orderMap;//降价信息key和店铺订单列表
	private Map<String, PromReducesBean> promMap;//降价信息key和降价商品信息
	
	public List<CopyOrderShop> getList() {
		return list;
	}
	public void setList(List<CopyOrderShop> list) {
		this.list = list;
	}
	public Map<String, List<CopyOrderShop>> getOrderMap() {
		return orderMap;
	}
	public void setOrderMap(Map<String, List<CopyOrderShop>> orderMap) {
		this.orderMap = orderMap;
	}
	public Map<String, PromReducesBean> getPromMap() {
		return promMap;
	}
	public void setPromMap(Map<String, PromReducesBean> promMap) {
		this.promMap = promMap;
	}


}
