/*
 * Pairs the message-wide settings with the per-bit field attributes keyed by bit number. The
 * constructor starts with default settings and an empty map, and Iso8583Message builds its fields
 * from that map.
 */
package com.dorsaza.upos.sdk.packet.iso8583.model;

import com.dorsaza.upos.sdk.SdkEntity;

import java.util.HashMap;
import java.util.Map;

public class Iso8583MessageAttr implements SdkEntity {
	private Iso8583BaseCfg baseCfg;
	private Map<Integer, Iso8583FieldAttr> fieldAttrs;

    public Iso8583MessageAttr() {
        this.baseCfg = new Iso8583BaseCfg();
        this.fieldAttrs = new HashMap<Integer, Iso8583FieldAttr>();
    }

	public Map<Integer, Iso8583FieldAttr> getIso8583FieldAttrs() {
		return fieldAttrs;
	}
	public void setIso8583FieldAttrs(Map<Integer, Iso8583FieldAttr> fieldAttrs) {
		this.fieldAttrs = fieldAttrs;
	}
	public Iso8583BaseCfg getBaseCfg() {
		return baseCfg;
	}
	public void setBaseCfg(Iso8583BaseCfg baseCfg) {
		this.baseCfg = baseCfg;
	}
}
