/*
 * A region entry that can be passed between Android components as a Parcel and sorted by its
 * letter abbreviation, then by pinyin. writeToParcel and CREATOR must write and read the eight
 * fields in the same order. selected travels as the string true or false. Fields start as empty
 * strings, so a freshly built entry can be compared and printed without nulls.
 */
package com.chinaums.mpos.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationInfo implements Parcelable, Comparable {
	
	String id = "";
	String superId = "";
	String code = "";
	String name = "";
	String abbrChs = "";
	String abbrLet = "";
	String pinyin = "";
	public boolean selected = false;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.superId);
		dest.writeString(this.code);
		dest.writeString(this.name);
		dest.writeString(this.abbrChs);
		dest.writeString(this.abbrLet);
		dest.writeString(this.pinyin);
		// Boolean.valueOf in createFromParcel reads this back; any string other than true,
		// ignoring case, becomes false.
		dest.writeString(String.valueOf(this.selected));
	}
	
	public static final Parcelable.Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
		
		@Override
		public LocationInfo[] newArray(int size) {
			return new LocationInfo[size];
		}
		
		@Override
		public LocationInfo createFromParcel(Parcel source) {
			LocationInfo info = new LocationInfo();
			info.setId(source.readString());
			info.setSuperId(source.readString());
			info.setCode(source.readString());
			info.setName(source.readString());
			info.setAbbrChs(source.readString());
			info.setAbbrLet(source.readString());
			info.setPinyin(source.readString());
			info.setSelected(Boolean.valueOf(source.readString()));
			
			return info;
		}
    };

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSuperId() {
		return superId;
	}

	public void setSuperId(String superId) {
		this.superId = superId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAbbrChs() {
		return abbrChs;
	}

	public void setAbbrChs(String abbrChs) {
		this.abbrChs = abbrChs;
	}

	public String getAbbrLet() {
		return abbrLet;
	}

	public void setAbbrLet(String abbrLet) {
		this.abbrLet = abbrLet;
	}

	@Override
	public String toString() {
		// pinyin and selected are left out of this text.
		return "LocationInfo [id=" + id + ", superId=" + superId + ", code="
				+ code + ", name=" + name + ", abbrChs=" + abbrChs
				+ ", abbrLet=" + abbrLet + "]";
	}
	
	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int compareTo(Object obj) {
		// The cast throws ClassCastException when obj is of any other type.
		LocationInfo other = (LocationInfo)obj;
		// When abbrLet differs, the two abbreviations decide the order; when it is equal, pinyin
		// breaks the tie. For example, BJ against SH compares BJ with SH and returns a negative
		// value, while two BJ entries are ordered by their pinyin.
		String thisKey = this.abbrLet.compareTo(other.getAbbrLet()) != 0 ? this.abbrLet : this.pinyin;
		String otherKey = this.abbrLet.compareTo(other.getAbbrLet()) != 0 ? other.getAbbrLet() : other.getPinyin();
		return thisKey.compareTo(otherKey);
	}
}
