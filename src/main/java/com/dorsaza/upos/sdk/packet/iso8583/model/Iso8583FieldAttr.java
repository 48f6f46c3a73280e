/*
 * Holds the packing attributes of one ISO 8583 field: bit number, field type, length, padding
 * direction and character, and the formats used for sending and receiving. Instances are plain
 * mutable holders filled through setters. Iso8583MessageAttr keeps them in a map keyed by bit
 * number, and Iso8583Message wraps each one in a FieldData.
 */
package com.dorsaza.upos.sdk.packet.iso8583.model;

import com.dorsaza.upos.sdk.packet.iso8583.enumerate.FieldFormat;
import com.dorsaza.upos.sdk.packet.iso8583.enumerate.FieldType;
import com.dorsaza.upos.sdk.packet.iso8583.enumerate.PadDirection;

public class Iso8583FieldAttr {
	/**
	 * String names for each attribute, one per field below.
	 */
	public static final String KEY_BIT_NO = "BitNo";
	public static final String KEY_TYPE = "Type";
	public static final String KEY_LENGTH = "Length";
	public static final String KEY_PADDING_DIRECT = "Padding-Direct";
	public static final String KEY_PADDING_CHAR = "Padding-Char";
	public static final String KEY_SEND_FMT = "sendFmt";
	public static final String KEY_RECV_FMT = "recvFmt";

	private int bitNo;
	private FieldType type;
	private int length;
	private PadDirection padDirection;
	private String padChar;
	private FieldFormat sendFmt;
	private FieldFormat recvFmt;

	public int getBitNo() {
		return bitNo;
	}

	public void setBitNo(int bitNo) {
		this.bitNo = bitNo;
	}

	public FieldType getType() {
		return type;
	}

	public void setType(FieldType type) {
		this.type = type;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public PadDirection getPadDirection() {
		return padDirection;
	}

	public void setPadDirection(PadDirection padDirection) {
		this.padDirection = padDirection;
	}

	public String getPadChar() {
		return padChar;
	}

	public void setPadChar(String padChar) {
		this.padChar = padChar;
	}

	public FieldFormat getSendFmt() {
		return sendFmt;
	}

	public void setSendFmt(FieldFormat sendFmt) {
		this.sendFmt = sendFmt;
	}

    public FieldFormat getRecvFmt() {
        return recvFmt;
    }

    public void setRecvFmt(FieldFormat recvFmt) {
        this.recvFmt = recvFmt;
    }

	/**
	 * Calls name() on type, padDirection, sendFmt and recvFmt, so this throws NullPointerException
	 * if any of those four is still unset.
	 */
	@Override
	public String toString() {
		return "Iso8583FieldAttr [iBitNo=" + bitNo + ", strType=" + type.name() + ", iLength=" + length + ", strPadDir=" + padDirection.name() + ", strPadChar="
				+ padChar + ", strSendFmt=" + sendFmt.name() + ", strRecvFmt=" + recvFmt.name() + "]";
	}
}
