/*
 * Decides how a field's length travels on the wire and hands the body to FieldFormat. pack takes a
 * FieldData holding the attribute and the raw content, and formats it with the send format. For
 * LLVAR and LLLVAR, pack first writes a BCD length prefix computed from the unformatted content
 * length. unpack uses the receive format and delegates entirely, because FieldFormat.readField
 * reads the prefix itself. The send and receive formats are independent, so one field can be
 * packed and parsed differently.
 */
package com.dorsaza.upos.sdk.packet.iso8583.enumerate;

import com.dorsaza.upos.sdk.packet.iso8583.codec.BcdCodec;
import com.dorsaza.upos.sdk.packet.iso8583.exception.Iso8583Exception;
import com.dorsaza.upos.sdk.packet.iso8583.model.FieldData;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583FieldAttr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 报文域类型
 */
public enum  FieldType {

    FIX("FIX"){
        @Override
        public byte[] pack(FieldData fieldData)  {
            // FIX writes no prefix; the format's own length checks keep the field at its fixed
            // size.
            FieldFormat eFmt = fieldData.getFieldAttr().getSendFmt();
            if (eFmt == null)
                throw new IllegalArgumentException("域：" + fieldData.getFieldAttr().getBitNo() + "解析数据类型错误");
            return eFmt.packField(fieldData.getData(), fieldData.getFieldAttr());
        }

        @Override
        public byte[] unpack(Iso8583FieldAttr curField, ByteArrayInputStream bais)
            throws IllegalArgumentException {
            FieldFormat eFmt = curField.getRecvFmt();
            if (eFmt == null)
                throw new IllegalArgumentException("域：" + curField.getBitNo() + "解析数据类型错误");
            return eFmt.readField(bais, curField);
        }
    },
    LLVAR("LLVAR"){
        @Override
        public byte[] pack(FieldData fieldData)  {
            FieldFormat eFmt = fieldData.getFieldAttr().getSendFmt();
            if (eFmt == null)
                throw new IllegalArgumentException("域：" + fieldData.getFieldAttr().getBitNo() + "定于数据类型错误");
            byte[] contentBytes = fieldData.getData();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The prefix is a single byte and counts the raw content before formatting. Example: 5
            // ASCII digits in an n field give prefix 5 even though the body packs to 3 bytes. This
            // matches n's readField, which treats the prefix as a digit count.
            baos.write(BcdCodec.intToBcdByte(contentBytes.length));
            contentBytes = eFmt.packField(contentBytes, fieldData.getFieldAttr());
            try {
                baos.write(contentBytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return baos.toByteArray();
        }

        @Override
        public byte[] unpack(Iso8583FieldAttr curField, ByteArrayInputStream bais)
            throws IllegalArgumentException {
            // All three types unpack identically; only readField distinguishes them by checking
            // the field's type.
            FieldFormat eFmt = curField.getRecvFmt();
            if (eFmt == null)
                throw new IllegalArgumentException("域：" + curField.getBitNo() + "解析数据类型错误");
            return eFmt.readField(bais, curField);
        }
    },
    LLLVAR("LLLVAR"){
        @Override
        public byte[] pack(FieldData fieldData)  {
            FieldFormat eFmt = fieldData.getFieldAttr().getSendFmt();
            if (eFmt == null)
                throw new IllegalArgumentException("域：" + fieldData.getFieldAttr().getBitNo() + "定于数据类型错误");
            byte[] contentBytes = fieldData.getData();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // The LLLVAR prefix comes from intToBcdBytes. FieldFormat's readField reads back
                // exactly two bytes for LLLVAR, so the two must agree.
                baos.write(BcdCodec.intToBcdBytes(contentBytes.length)); //发送压入数据长度
            } catch (IOException e) {
                e.printStackTrace();
            }
            contentBytes = eFmt.packField(contentBytes, fieldData.getFieldAttr());
            try {
                baos.write(contentBytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return baos.toByteArray();
        }

        @Override
        public byte[] unpack(Iso8583FieldAttr curField, ByteArrayInputStream bais)
            throws IllegalArgumentException {
            FieldFormat eFmt = curField.getRecvFmt();
            if (eFmt == null)
                throw new IllegalArgumentException("域：" + curField.getBitNo() + "解析数据类型错误");
            return eFmt.readField(bais, curField);
        }
    };

    private String configName;

    FieldType(String configName) {
        this.configName = configName;
    }

    /**
     * Returns null for an unknown name; AttrConfig's Type handler turns that null into an
     * Iso8583Exception.
     */
    public static FieldType fromConfig(String configName) {
        FieldType[] configs = FieldType.values();
        for (FieldType e : configs) {
            if (e.configName.equals(configName))
                return e;
        }
        return null;
    }

    /**
     * Implementations return the complete wire bytes for one field, including any length prefix.
     */
    public abstract byte[] pack(FieldData fieldData)  throws Iso8583Exception;
    public abstract byte[] unpack(Iso8583FieldAttr curField,  ByteArrayInputStream bais) throws IllegalArgumentException;
}
