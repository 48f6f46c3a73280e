/*
 * Serializable promotion record holding ids, a name, start and end times as longs, an int reduce
 * type, four amount strings and a selection flag. The four amount getters substitute "0.00"
 * whenever StringUtils.isEmpty reports the stored value empty, so readers get a numeric-looking
 * string while the setters store exactly what they are given.
 */
package com.melnodex.bean;

import com.melnodex.utils.StringUtils;

import java.io.Serializable;

public class PromReducesBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private long id;
	private long promotionId;
	private String name;
	private long startTime;
	private long endTime;
	private int reduceType;
	private String condition;
	private String allowance;
	private String topAllowance;
	private String stepReduce;
	private boolean selected; //是否选中
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getPromotionId() {
		return promotionId;
	}
	public void setPromotionId(long promotionId) {
		this.promotionId = promotionId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public int getReduceType() {
		return reduceType;
	}
	public void setReduceType(int reduceType) {
		this.reduceType = reduceType;
	}
	/**
	 * Example: after setCondition(""), getCondition returns "0.00", while a stored "100" comes
	 * back unchanged; the substitution happens only on read, so the field itself still holds the
	 * empty value.
	 */
	public String getCondition() {
		if(StringUtils.isEmpty(condition)){
			return "0.00";
		}
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getAllowance() {
		if(StringUtils.isEmpty(allowance)){
			return "0.00";
		}
		return allowance;
	}
	public void setAllowance(String allowance) {
		this.allowance = allowance;
	}
	/**
	 * Same empty-to-"0.00" rule as getCondition and getAllowance; topAllowance and stepReduce
	 * follow it too, so all four amounts share one default.
	 */
	public String getTopAllowance() {
		if(StringUtils.isEmpty(topAllowance)){
			return "0.00";
		}
		return topAllowance;
	}
	public void setTopAllowance(String topAllowance) {
		this.topAllowance = topAllowance;
	}
	public String getStepReduce() {
		if(StringUtils.isEmpty(stepReduce)){
			return "0.00";
		}
		return stepReduce;
	}
	public void setStepReduce(String stepReduce) {
		this.stepReduce = stepReduce;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	
	
}
