/*
 * Holds one ISO 8583 message as optional header bytes plus a map from bit number to FieldData.
 * Each constructor builds one empty FieldData for every configured bit. The attributes come either
 * from a given map or from those Iso8583Packer loads for a context and config file name. Setters
 * then either fill an existing bit or replace its entry with a FieldData built from a new
 * attribute.
 */
package com.dorsaza.upos.sdk.packet.iso8583.model;

import android.content.Context;
import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.core.base.exception.CoreException;
import com.dorsaza.upos.sdk.packet.iso8583.Iso8583Packer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Iso8583Message implements SdkEntity {
	private byte[] packHead;
	private HashMap<Integer, FieldData> isoFields;
	
	/**
	 * The header stays null with this constructor until setPackHead is called.
	 */
	public Iso8583Message(Map<Integer, Iso8583FieldAttr> fieldAttrs) throws CoreException {
		initFields(fieldAttrs);
	}
	
	public Iso8583Message(Map<Integer, Iso8583FieldAttr> fieldAttrs, byte[] packHead) throws CoreException {
		this.packHead = packHead;
		initFields(fieldAttrs);
	}
	
	public Iso8583Message(Context context, String configFileName) throws CoreException{
        Iso8583MessageAttr iso8583MsgAttr = Iso8583Packer.getInstance(context, configFileName).getIso8583MsgAttr();
		initFields(iso8583MsgAttr.getIso8583FieldAttrs());
	}

    public Iso8583Message(byte[] packHead, Context context, String configFileName) throws CoreException {
        this.packHead = packHead;
        Iso8583MessageAttr iso8583MsgAttr = Iso8583Packer.getInstance(context, configFileName).getIso8583MsgAttr();
        initFields(iso8583MsgAttr.getIso8583FieldAttrs());
    }

	/**
	 * Builds a fresh map with an empty FieldData for each configured bit. A bit absent from
	 * fieldAttrs can't be filled later through the two-argument setBitData overloads or
	 * clrBitData, because those call get(bitNo) and throw NullPointerException on a missing entry.
	 */
	private void initFields(Map<Integer, Iso8583FieldAttr> fieldAttrs) {
		isoFields = new HashMap<Integer, FieldData>();

		Iterator<Integer> iter = fieldAttrs.keySet().iterator();
		while(iter.hasNext()) {
			Integer bitNo = iter.next();
			isoFields.put(bitNo, new FieldData(fieldAttrs.get(bitNo)));
		}
	}
	
    public byte[] getPackHead() {
		return packHead;
	}

	public void setPackHead(byte[] packHead) {
		this.packHead = packHead;
	}

	/**
	 * Bit 0 holds the message code, and its bytes are decoded with the platform default charset; a
	 * missing bit 0 entry throws NullPointerException.
	 */
	public String getMsgCode() {
    	byte[] msgCode = this.isoFields.get(0).getData();
        return new String(msgCode);
	}
    
    public void setMsgCode(String msgCode) {
        this.isoFields.get(0).setData(msgCode.getBytes());
    }

    /**
     * A null or empty value clears the field instead of storing zero bytes, so setBitData(4, "")
     * leaves bit 4 with null data.
     */
    public void setBitData(Integer bitNo, String value) {
        if (value != null && value.length() > 0) {
            this.isoFields.get(bitNo).setData(value.getBytes());
        } else {
            this.isoFields.get(bitNo).setData((byte[])null);
        }
    }

    public void setBitData(Integer bitNo, byte[] value) {
        Log.d("","isoFields bitNo :"+ bitNo +" isoFields:" + isoFields);
        if(value != null && value.length > 0) {
            Log.d("","value is not null");
            this.isoFields.get(bitNo).setData(value);
        }else {
            this.isoFields.get(bitNo).setData((byte[]) null);
        }

    }
	
	/**
	 * Replaces the entry, so it can add a bit that wasn't configured. Unlike the two-argument
	 * form, an empty string is stored as zero bytes and not cleared.
	 */
	public void setBitData(Integer bitNo, Iso8583FieldAttr fieldAttr, String value) {
		if(value == null) {
			this.isoFields.put(bitNo, new FieldData(fieldAttr));
		} else {
			this.isoFields.put(bitNo, new FieldData(fieldAttr, value.getBytes()));
		}
	}
	
	public void setBitData(Integer bitNo, Iso8583FieldAttr fieldAttr, byte[] value) {
		if(value == null) {
			this.isoFields.put(bitNo, new FieldData(fieldAttr));
		} else {
			this.isoFields.put(bitNo, new FieldData(fieldAttr, value));
		}
	}
	
	public void setBitData(Integer bitNo, FieldData fieldData) {
		this.isoFields.put(bitNo, fieldData);
	}

	/**
	 * Returns the live map, so changes made through it affect this message.
	 */
	public HashMap<Integer, FieldData> getIsoFields() {
		return isoFields;
	}
	
	/**
	 * The bit stays in the map with null data, the same result as setBitData with a null value.
	 */
	public void clrBitData(Integer bitNo) {
		this.isoFields.get(bitNo).setData((byte[])null);
	}
}
