package com.chinaums.mpos.model;

import java.io.Serializable;

/**
 * One line of a sales slip or order summary: id, label and value. isMemoFlag "3" marks a line that
 * is printed only; fontStyle holds letters ("B" bold, "H" highlighted).
 */
public class SignRemarkInfo implements Serializable {

	public String id = "";

	public String name;

	public String value;

	public String isMemoFlag;

	public String fontStyle;

	public SignRemarkInfo() {
	}

	public SignRemarkInfo(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
