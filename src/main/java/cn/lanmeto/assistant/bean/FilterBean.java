/*
 * Serializable value object of five string filter fields with value-based equals, hashCode and
 * toString. Two filters holding the same five strings compare equal and hash alike, so they can
 * key a map or be compared to detect a change. Any new field must be added to equals, hashCode and
 * toString together to keep them consistent.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

public class FilterBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String signStatus;  			//签到状态
	private String onlineStatus; 			//上架状态
	private String supplierStatus; 			//供应商状态
	private String categoryStatus; 			//商品分类状态
	private String fullName; 				//商品名称
	public String getSignStatus() {
		return signStatus;
	}
	public void setSignStatus(String singStatus) {
		this.signStatus = singStatus;
	}
	public String getOnlineStatus() {
		return onlineStatus;
	}
	public void setOnlineStatus(String onlineStatus) {
		this.onlineStatus = onlineStatus;
	}
	public String getSupplierStatus() {
		return supplierStatus;
	}
	public void setSupplierStatus(String supplierStatus) {
		this.supplierStatus = supplierStatus;
	}
	public String getCategoryStatus() {
		return categoryStatus;
	}
	public void setCategoryStatus(String categoryStatus) {
		this.categoryStatus = categoryStatus;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	@Override
	public int hashCode() {
		// Standard 31-multiplier fold over the five fields in a fixed order, where a null field
		// contributes 0. With every field null the result is 31^5 = 28629151.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((categoryStatus == null) ? 0 : categoryStatus.hashCode());
		result = prime * result + ((fullName == null) ? 0 : fullName.hashCode());
		result = prime * result + ((onlineStatus == null) ? 0 : onlineStatus.hashCode());
		result = prime * result + ((signStatus == null) ? 0 : signStatus.hashCode());
		result = prime * result + ((supplierStatus == null) ? 0 : supplierStatus.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		// Requires the exact same runtime class, so a subclass instance never equals a FilterBean.
		// Each field matches when both sides are null, or when equals holds on the non-null one.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// This cast cannot fail, because the getClass comparison above has already matched.
		FilterBean other = (FilterBean) obj;
		if (categoryStatus == null) {
			if (other.categoryStatus != null)
				return false;
		} else if (!categoryStatus.equals(other.categoryStatus))
			return false;
		if (fullName == null) {
			if (other.fullName != null)
				return false;
		} else if (!fullName.equals(other.fullName))
			return false;
		if (onlineStatus == null) {
			if (other.onlineStatus != null)
				return false;
		} else if (!onlineStatus.equals(other.onlineStatus))
			return false;
		if (signStatus == null) {
			if (other.signStatus != null)
				return false;
		} else if (!signStatus.equals(other.signStatus))
			return false;
		if (supplierStatus == null) {
			if (other.supplierStatus != null)
				return false;
		} else if (!supplierStatus.equals(other.supplierStatus))
			return false;
		return true;
	}
	@Override
	public String toString() {
		// Prints every field, showing unset ones as the text null.
		return "FilterBean [signStatus=" + signStatus + ", onlineStatus="
				+ onlineStatus + ", supplierStatus=" + supplierStatus
				+ ", categoryStatus=" + categoryStatus + ", fullName="
				+ fullName + "]";
	}
}
