/*
 * Maps a base-configuration element name to an action that copies its settings into
 * Iso8583MessageAttr's base config. getIsoCfg returns null for an unknown name. The one constant,
 * PackHead, reads the head length.
 */
package com.dorsaza.upos.sdk.packet.iso8583.enumerate;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583MessageAttr;

import org.dom4j.Element;

public enum IsoBaseCfgEnum implements SdkEntity {

    PackHead("PackHead") {

        @Override
        public void paserAction(Iso8583MessageAttr attr, Element elmt) {
            // A missing length attribute leaves the head length unchanged. A non-numeric value
            // throws NumberFormatException, which is not wrapped.
            if (elmt.attribute("length") != null)
                attr.getBaseCfg().setHeadLength(Integer.valueOf(elmt.attribute("length").getValue()));
        }
    };
    String strCfg;

    IsoBaseCfgEnum(String strCfg) {
        this.strCfg = strCfg;
    }

    public static IsoBaseCfgEnum getIsoCfg(String strCfg) {
        for (IsoBaseCfgEnum e : values()) {
            if (e.strCfg.equals(strCfg))
                return e;
        }
        return null;
    }

    public abstract void paserAction(Iso8583MessageAttr attr, Element elmt);

}
