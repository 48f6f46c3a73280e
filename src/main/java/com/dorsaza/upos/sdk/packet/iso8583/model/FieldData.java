package com.dorsaza.upos.sdk.packet.iso8583.model;

/**
 * One field of a message: its layout and its value, unpacked (digits or bytes as given by the
 * caller). A null value means the field is absent and is left out of the bitmap.
 */
public class FieldData {
	private Iso8583FieldAttr fieldAttr;
	private byte[] data;

	public FieldData(Iso8583FieldAttr fieldAttr) {
		this.fieldAttr = fieldAttr;
	}

	public FieldData(Iso8583FieldAttr fieldAttr, byte[] data) {
		this.fieldAttr = fieldAttr;
		this.data = data;
	}

	public Iso8583FieldAttr getFieldAttr() {
		return fieldAttr;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
