/*
 * Encodes and decodes the body of a single ISO 8583 field in one of four data formats. The n
 * format packs ASCII digits as BCD at two digits per byte, while an, ans and b pass raw bytes
 * through. packField only formats the body, because FieldType writes any length prefix. readField,
 * by contrast, reads the LLVAR or LLLVAR length prefix itself and then reads exactly that many
 * units from the stream. Both methods are driven by the Iso8583FieldAttr: its type, maximum
 * length, pad direction and pad character. Bad input raises IllegalArgumentException naming the
 * bit number, while IOExceptions from stream reads are printed and execution continues.
 */
package com.dorsaza.upos.sdk.packet.iso8583.enumerate;

import com.dorsaza.upos.sdk.packet.iso8583.codec.BcdCodec;
import com.dorsaza.upos.sdk.packet.iso8583.model.Iso8583FieldAttr;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * 报文域数据类型
 */

public enum FieldFormat {

    n("n") {
        @Override
        public byte[] packField(byte[] bytes, Iso8583FieldAttr curField) throws IllegalArgumentException {
            // For a FIX numeric field, the configured length counts digits. Only an exact count,
            // or one digit fewer, is accepted; anything shorter by two or more fails as too small.
            if (curField.getType() == FieldType.FIX) {
                if (bytes.length > curField.getLength())
                    throw new IllegalArgumentException("域：" + curField.getBitNo() + "长度超范围");
                if (curField.getLength() - bytes.length > 1)
                    throw new IllegalArgumentException("域：" + curField.getBitNo() + "值过小");
                // BCD holds two digits per byte, so a short or odd digit count is padded up to the
                // full byte count first. The pad direction decides which end gets the extra nibble. Without both a
                // direction and a character the field cannot be packed.
                if (bytes.length % 2 == 1 || bytes.length < curField.getLength()) {
                    if (curField.getPadDirection() == null)
                        throw new IllegalArgumentException("域：" + curField.getBitNo() + "无补位");
                    if (curField.getPadChar() == null)
                        throw new IllegalArgumentException("域：" + curField.getBitNo() + "无补位字符");
                    // The pad count rounds the configured length up to an even digit count.
                    // Example: with length 5 and 4 digits, (5+1)/2*2 - 4 = 2 pad characters,
                    // giving 6 digits and 3 BCD bytes. With length 6 and 5 digits, the count is 1.
                    bytes = curField.getPadDirection().pad(bytes, (curField.getLength() + 1) / 2 * 2 - bytes.length, curField.getPadChar().getBytes()[0]);
                }
                return BcdCodec.asciiHexToBytes(bytes);

            } else {
                // A variable numeric field is padded only when its digit count is odd, and then by
                // exactly one character. It is not checked here against the configured maximum.
                // Example: "123" with LEFT and '0' becomes "0123", which packs to 2 bytes.
                if (bytes.length % 2 == 1) {
                    if (curField.getPadDirection() == null)
                        throw new IllegalArgumentException("域：" + curField.getBitNo() + "无补位");
                    if (curField.getPadChar() == null)
                        throw new IllegalArgumentException("域：" + curField.getBitNo() + "无补位字符");
                    bytes = curField.getPadDirection().pad(bytes, 1, curField.getPadChar().getBytes()[0]);
                }
                return BcdCodec.asciiHexToBytes(bytes);
            }
        }

        @Override
        public byte[] readField(ByteArrayInputStream bais, Iso8583FieldAttr curField) throws IllegalArgumentException {
            // Here length means a digit count, not a byte count, both from the FIX configuration
            // and from the decoded prefix.
            byte[] head = null;
            int length = 0;
            if (curField.getType() == FieldType.FIX) {
                length = curField.getLength();
            } else {
                // The prefix is one byte for LLVAR and two for LLLVAR, and it is decoded with
                // BcdCodec.bcdToInt. The LLVAR/LLLVAR pack methods in FieldType write the same
                // prefix sizes.
                if (curField.getType() == FieldType.LLVAR)
                    head = new byte[1];
                else if (curField.getType() == FieldType.LLLVAR)
                    head = new byte[2];
                try {
                    if (bais.read(head) < head.length)
                        throw new IllegalArgumentException("域：" + curField.getBitNo() + "长度错");

                } catch (IOException e) {
                    e.printStackTrace();
                }
                length = BcdCodec.bcdToInt(head);
            }
            // A zero length, whether from config or from the prefix, returns null rather than an
            // empty array, so callers must handle null.
            if (length <= 0)
                return null;
            if (length > curField.getLength())
                throw new IllegalArgumentException("域：" + curField.getBitNo() + "长度错");

            // The byte count is the digits divided by two, rounded up. Example: 5 digits read 2+1
            // = 3 bytes, which expand to 6 characters. Because 5 is odd, one pad character is then
            // trimmed from the end chosen by the pad direction.
            int bytesLength = length / 2;
            int hasZero = length % 2;
            byte[] buffer = new byte[bytesLength + hasZero];
            int readCount = 0;
            try {
                readCount = bais.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // ByteArrayInputStream.read returns fewer bytes, or -1, when the stream runs out, so a
            // truncated message is reported as a length error.
            if (readCount < buffer.length)
                throw new IllegalArgumentException("域：" + curField.getBitNo() + "长度错");
            buffer = BcdCodec.bytesToAsciiHex(buffer);
            // Trimming mirrors the one-nibble padding done by packField. LEFT drops the first
            // character and RIGHT drops the last, so a field must use the same pad direction on
            // both sides.
            return hasZero == 1 ? curField.getPadDirection().trim(buffer, 1) : buffer;
        }

    },
    /**
     * An alphanumeric field is sent as its raw bytes. The length is enforced only for FIX fields,
     * where it must match exactly; variable fields are not checked against the maximum.
     */
    an("an") {
        @Override
        public byte[] packField(byte[] bytes, Iso8583FieldAttr curField) throws IllegalArgumentException {
            if ((bytes.length != curField.getLength()) && (curField.getType() == FieldType.FIX))
                throw new IllegalArgumentException("域：" + curField.getBitNo() + "长度错误");
            return bytes;
        }

        // The length counts bytes and comes either from config (FIX) or from a one- or two-byte
        // BCD prefix. Unlike n, the decoded length is not compared with the configured maximum.
        @Override
        public byte[] readField(ByteArrayInputStream bais, Iso8583FieldAttr curField) {
            byte[] buffer = null;
            int length = 0;
            if (curField.getType() == FieldType.FIX) {
                length = curField.getLength();
            } else if (curField.getType() == FieldType.LLVAR) {
                buffer = new byte[1];
                try {
                    if (bais.read(buffer) < buffer.length)
                        throw new IllegalArgumentException("域：" + curField.getBitNo() + "长度错");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                length = BcdCodec.bcdToInt(buffer);
            } else if (curField.getType() == FieldType.LLLVAR) {
                buffer = new byte[2];
                try {
                    if (bais.read(buffer) < buffer.length)
                        throw new IllegalArgumentException("域：" + curField.getBitNo() + "长度错");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                length = BcdCodec.bcdToInt(buffer);
            }

            if (length <= 0)
                return null;
            buffer = new byte[length];
            int readCount = 0;
            try {
                readCount = bais.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (readCount < buffer.length)
                throw new IllegalArgumentException("域：" + curField.getBitNo() + "长度错");
            return buffer;
        }
    },
    /**
     * Behaves exactly like an, both in packing and in reading, including the BCD length prefixes.
     */
    ans("ans") {
        @Override
        public byte[] packField(byte[] bytes, Iso8583FieldAttr curField) throws IllegalArgumentException {
            if ((bytes.length != curField.getLength()) && (curField.getType() == FieldType.FIX))
                throw new IllegalArgumentException("域：" + curField.getBitNo() + "长度错误");
            return bytes;
        }

        @Override
        public byte[] readField(ByteArrayInputStream bais, Iso8583FieldAttr curField) {
            byte[] buffer = null;
            int length = 0;
            if (curField.getType() == FieldType.FIX) {
                length = curField.getLength();
            } else if (curField.getType() == FieldType.LLVAR) {
                buffer = new byte[1];
                try {
                    if (bais.read(buffer) < buffer.length)
                        throw new IllegalArgumentException("域：" + curField.getBitNo() + "长度错");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                length = BcdCodec.bcdToInt(buffer);
            } else if (curField.getType() == FieldType.LLLVAR) {
                buffer = new byte[2];
                try {
                    if (bais.read(buffer) < buffer.length)
                        throw new IllegalArgumentException("域：" + curField.getBitNo() + "长度错");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                length = BcdCodec.bcdToInt(buffer);
            }

            if (length <= 0)
                return null;
            buffer = new byte[length];
            int readCount = 0;
            try {
                readCount = bais.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (readCount < buffer.length)
                throw new IllegalArgumentException("域：" + curField.getBitNo() + "长度错");
            return buffer;
        }
    },
    /**
     * Binary data is passed through unchanged when packing; only FIX fields must match the
     * configured length exactly.
     */
    b("b") {
        @Override
        public byte[] packField(byte[] bytes, Iso8583FieldAttr curField) throws IllegalArgumentException {
            if ((bytes.length != curField.getLength()) && (curField.getType() == FieldType.FIX))
                throw new IllegalArgumentException("域：" + curField.getBitNo() + "长度错误");
            return bytes;
        }

        @Override
        public byte[] readField(ByteArrayInputStream bais, Iso8583FieldAttr curField) {
            byte[] buffer = null;
            int length = 0;
            if (curField.getType() == FieldType.FIX) {
                length = curField.getLength();
            } else if (curField.getType() == FieldType.LLVAR) {
                // For binary LLVAR the prefix is read as one plain byte (0 to 255), not BCD. At
                // end of stream read() gives -1, which is a length error.
                length = bais.read();
                if (length < 0)
                    throw new IllegalArgumentException("域：" + curField.getBitNo() + "长度错");
            } else if (curField.getType() == FieldType.LLLVAR) {
                // LLLVAR binary fields still use a two-byte BCD prefix, unlike the single raw byte
                // used for LLVAR above.
                buffer = new byte[2];
                try {
                    if (bais.read(buffer) < buffer.length)
                        throw new IllegalArgumentException("域：" + curField.getBitNo() + "长度错");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                length = BcdCodec.bcdToInt(buffer);
            }

            if (length <= 0)
                return null;
            buffer = new byte[length];
            int readCount = 0;
            try {
                readCount = bais.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (readCount < buffer.length)
                throw new IllegalArgumentException("域：" + curField.getBitNo() + "长度错");
            return buffer;
        }
    };
    /**
     * This is the token written in the configuration, matched case-sensitively by fromConfig.
     */
    String configName;

    FieldFormat(String configName) {
        this.configName = configName;

    }

    /**
     * Returns null for an unknown name, which AttrConfig turns into an Iso8583Exception for
     * sendFmt and recvFmt.
     */
    public static FieldFormat fromConfig(String configName) {
        FieldFormat[] configs = FieldFormat.values();
        for (FieldFormat e : configs) {
            if (e.configName.equals(configName))
                return e;
        }
        return null;
    }

    /**
     * Consumes the optional length prefix and the body from the stream. It returns the decoded
     * bytes, or null for a zero length.
     */
    public abstract byte[] readField(ByteArrayInputStream bais, Iso8583FieldAttr curField) throws IllegalArgumentException;

    /**
     * Returns the wire form of the body only; the caller prepends any length prefix.
     */
    public abstract byte[] packField(byte[] bytes, Iso8583FieldAttr curField) throws IllegalArgumentException;
}
