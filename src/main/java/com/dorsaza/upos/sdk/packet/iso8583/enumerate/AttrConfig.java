/*
 * Turns one XML attribute of a field definition into one property of an Iso8583FieldAttr. A caller
 * looks up the constant by attribute name with fromConfig, which returns null for an unknown name,
 * and then calls apply with the dom4j Attribute. Each constant parses the attribute's text and
 * sets exactly one property, throwing Iso8583Exception with the offending value when it cannot
 * parse it. Two constants have config keys that differ from their enum names ("Padding-Direct",
 * "Padding-Char"), so lookups must go through fromConfig, not valueOf.
 */
package com.dorsaza.upos.sdk.packet.iso8583.enumerate;

import com.dorsaza.upos.sdk.packet.iso8583.exception.Iso8583Exception;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583FieldAttr;

import org.dom4j.Attribute;

public enum AttrConfig {
    BitNo("BitNo") {

        @Override
        public void apply(Iso8583FieldAttr attr, Attribute attribute) throws Iso8583Exception {
            try {
                // Integer.valueOf rejects non-numeric text such as "x", which surfaces as the
                // message "x#bitno配置错!". A signed value such as "-1" is accepted unchanged.
                attr.setBitNo(Integer.valueOf(attribute.getValue()));
            } catch (NumberFormatException e) {
                throw new Iso8583Exception(attribute.getValue() + "#bitno配置错!");
            }
        }
    },

    Type("Type") {

        @Override
        public void apply(Iso8583FieldAttr attr, Attribute attribute) throws Iso8583Exception {
            // FieldType.fromConfig returns null rather than throwing for an unknown name such as
            // "VAR", so the null check is the only validation.
            FieldType eType = FieldType.fromConfig(attribute.getValue());
            if (eType != null)
                attr.setType(eType);
            else
                throw new Iso8583Exception(attribute.getValue() + "#Type配置错!");
        }
    },

    Length("Length") {

        @Override
        public void apply(Iso8583FieldAttr attr, Attribute attribute) throws Iso8583Exception {
            try {
                attr.setLength(Integer.valueOf(attribute.getValue()));
            } catch (NumberFormatException e) {
                throw new Iso8583Exception(attribute.getValue() + "#Length配置错!");
            }
        }
    },

    sendFmt("sendFmt") {
        @Override
        public void apply(Iso8583FieldAttr attr, Attribute attribute) throws Iso8583Exception {
            FieldFormat eFmt = FieldFormat.fromConfig(attribute.getValue());
            if (eFmt != null)
                attr.setSendFmt(eFmt);
            else
                throw new Iso8583Exception(attribute.getValue() + "#sendFmt配置错!");
        }
    },

    recvFmt("recvFmt") {
        @Override
        public void apply(Iso8583FieldAttr attr, Attribute attribute) throws Iso8583Exception {
            FieldFormat eFmt = FieldFormat.fromConfig(attribute.getValue());
            if (eFmt != null)
                attr.setRecvFmt(eFmt);
            else
                throw new Iso8583Exception(attribute.getValue() + "#recvFmt配置错!");
        }
    },

    paddingDir("Padding-Direct") {

        @Override
        public void apply(Iso8583FieldAttr attr, Attribute attribute) throws Iso8583Exception {
            PadDirection dir = PadDirection.fromConfig(attribute.getValue());
            if (dir != null)
                attr.setPadDirection(dir);
            else
                throw new Iso8583Exception(attribute.getValue() + "#Padding-Direct配置错!");
        }
    },

    PaddingChar("Padding-Char") {
        @Override
        public void apply(Iso8583FieldAttr attr, Attribute attribute) throws Iso8583Exception {
            // String.matches must match the whole value, so it accepts exactly one character: a
            // hex digit or a whitespace character. "0", "F" and " " pass, while "00" and "" fail.
            // FieldFormat later uses only the first byte of this string.
            if (attribute.getValue().matches("[0-9A-Fa-f\\s]"))
                attr.setPadChar(attribute.getValue());
            else
                throw new Iso8583Exception(attribute.getValue() + "#Padding-Char配置错!");
        }
    };
    private String configName;

    AttrConfig(String configName) {
        this.configName = configName;

    }

    /**
     * The scan compares config names case-sensitively over all constants. An unknown or null name
     * gives null instead of an exception, so callers must check the result.
     */
    public static AttrConfig fromConfig(String configName) {
        AttrConfig[] configs = values();
        for (AttrConfig e : configs) {
            if (e.configName.equals(configName))
                return e;
        }
        return null;
    }

    public abstract void apply(Iso8583FieldAttr attr, Attribute attribute) throws Iso8583Exception;
}
