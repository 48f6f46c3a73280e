/*
 * Serializable extension data for a shop: a goods list, remarks, two title arrays, a FieldMap, a
 * path and an array of promotion codes. All accessors are plain except getFieldTitle, which
 * rewrites the title array before returning it.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.List;

public class ShopExt implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private List<OutPromGoodsListBean> goodsList;
	
	private String remarks;
	
	private String[] extTitle;
	private String[] fieldTitle;
    private FieldMap fieldMap;

    public FieldMap getFieldMap() {
       return fieldMap;
    }

    public void setFieldMap(FieldMap fieldMap) {
       this.fieldMap = fieldMap;
    }


	
	//商场路径
	private String crossPath;
	
	
    private String[] outPromCode;

	public String[] getExtTitle() {
		return extTitle;
	}

	public void setExtTitle(String[] extTitle) {
		this.extTitle = extTitle;
	}

	/**
	 * Edits the stored array in place, replacing only the first "单价" with "售价" and then stopping;
	 * e.g. {"名称","单价","单价"} becomes {"名称","售价","单价"}. The change persists, so later reads and any
	 * caller holding the array see it. A null or empty array is returned unchanged.
	 */
	public String[] getFieldTitle() {
		if (fieldTitle != null && fieldTitle.length > 0) {
			for (int i = 0; i < fieldTitle.length; i++) {
				if ("单价".equals(fieldTitle[i])) {
					fieldTitle[i] = "售价";
					break;
				}
			}
		}

		return fieldTitle;
	}

	public void setFieldTitle(String[] fieldTitle) {
		this.fieldTitle = fieldTitle;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String[] getOutPromCode() {
		return outPromCode;
	}

	public void setOutPromCode(String[] outPromCode) {
		this.outPromCode = outPromCode;
	}

	public String getCrossPath() {
		return crossPath;
	}

	public void setCrossPath(String crossPath) {
		this.crossPath = crossPath;
	}

	public List<OutPromGoodsListBean> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<OutPromGoodsListBean> goodsList) {
		this.goodsList = goodsList;
	}
}
