/*
 * Serializable record of one sales summary entry: aid and assName as text, the amount as a String,
 * and ctime and entryTime as longs. It has only getters and setters, so unset times read as 0 and
 * unset texts as null.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

public class SaleSummaryBean implements Serializable {

	private String aid;

	private String assName;

	private String entryAmount;

	private long ctime;

	private long entryTime; //核单时间

	public long getEntryTime() {
		return entryTime;
	}

	public void setEntryTime(long entryTime) {
		this.entryTime = entryTime;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAssName() {
		return assName;
	}

	public void setAssName(String assName) {
		this.assName = assName;
	}

	public String getEntryAmount() {
		return entryAmount;
	}

	public void setEntryAmount(String entryAmount) {
		this.entryAmount = entryAmount;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
