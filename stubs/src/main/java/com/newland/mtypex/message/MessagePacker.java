// Stand-in for the Newland ME-series reader SDK (message codec base).
package com.newland.mtypex.message;

import com.newland.mtypex.message.spec.FieldSpec;
import com.newland.mtypex.message.spec.FieldSpecList;
import com.newland.mtypex.message.spec.MessageSpec;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Turns messages into bytes and back; subclasses lay the fields out. Field values: byte[] as is,
 * String as GBK, int/Integer as 4 bytes big-endian.
 */
public abstract class MessagePacker {

    private static final Charset GBK = Charset.forName("GBK");

    protected abstract Message2 unpack(MessageSpec spec, byte[] bs) throws Exception;

    protected abstract byte[] pack(FieldSpecList spec, MessageData msgData) throws Exception;

    protected Object decodeField(FieldSpec f, byte[] data) {
        Class<?> type = f.getField().getType();
        if (type == String.class) {
            return new String(data, GBK);
        }
        if (type == int.class || type == Integer.class) {
            return ByteBuffer.wrap(data).getInt();
        }
        return data;
    }

    protected byte[] encodeField(MessageData msgData, FieldSpec f) throws Exception {
        Object v = f.getField().get(msgData.getMessage());
        if (v == null) {
            return new byte[0];
        }
        if (v instanceof String) {
            return ((String) v).getBytes(GBK);
        }
        if (v instanceof Integer) {
            return ByteBuffer.allocate(4).putInt((Integer) v).array();
        }
        return (byte[]) v;
    }
}
