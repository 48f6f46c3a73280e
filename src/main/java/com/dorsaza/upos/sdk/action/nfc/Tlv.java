/*
 * Models one tag-length-value element as a single byte array that holds the tag, the length header
 * and the value together. The tag hex, the value length and the value bytes are derived from that
 * array on demand and cached in fields. Instances come only from the static factories: parse
 * slices an element out of a buffer, parseWithValue joins a header from one buffer with a value
 * taken from another, and create builds the encoding from a hex tag and a raw value. Tags are one
 * or two bytes. Lengths use a one-byte short form below 0x80, or a long form whose first byte
 * gives the count of bytes that follow.
 */
package com.dorsaza.upos.sdk.action.nfc;

import com.dorsaza.upos.sdk.utils.common.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class Tlv {
    
    /**
     * Full encoding of the element: getTagHex reads its head and getValue reads its tail. A null
     * here marks the instance as invalid.
     */
    private byte[] tagBytes;
    private String tagHex;
    private byte[] valueBytes;
    /**
     * -1 means not yet computed. getLength fills this only for long-form lengths, while create
     * sets it directly.
     */
    private int valueLength = -1;
    
    
	private Tlv() {
	}

	/**
	 * Reads the tag and length header from data at tagOffset but takes the value bytes from
	 * valueSrc at valueOffset, so the two may live in different buffers. Throws
	 * IllegalArgumentException if valueOffset is negative or the declared length runs past the end
	 * of valueSrc. The header and value are stored together, so getEncoded returns one contiguous
	 * element even when the input was split.
	 */
	public static Tlv parseWithValue(byte[] data, int tagOffset, byte[] valueSrc, int valueOffset) {
		int tagLen = tagLength(data, tagOffset);
		int lengthOffset = tagOffset + tagLen;
		int lengthlen = lengthFieldLength(data, lengthOffset);
		int length = decodeLength(data, lengthOffset, lengthlen);
		if (valueOffset < 0 || length > valueSrc.length - valueOffset) {
			throw new IllegalArgumentException("tlv value out of range");
		}

		Tlv tlv = new Tlv();
		byte[] tagbytes = ByteUtils.subBytes(data, tagOffset, tagLen + lengthlen);
		byte[] valueBytes = ByteUtils.subBytes(valueSrc, valueOffset, length);
		tlv.tagBytes = ByteUtils.merage(tagbytes, valueBytes);

        // Fills the cached tag, length and value before the element is handed out.
        tlv.getTagHex();
        tlv.getLength();
        tlv.getValue();
        
		return tlv;
	}
    
    
    /**
     * The tag text is cached exactly as given rather than recomputed from the bytes, and the value
     * length is set here, so getLength never has to decode it.
     */
    public static Tlv create(String tag, byte[] value) {
        byte[] tagBytes = ByteUtils.hexString2ByteArray(tag);
        
        Tlv tlv = new Tlv();
        tlv.tagBytes = ByteUtils.merage(tagBytes, encodeLength(value.length), value);
        tlv.tagHex = tag;
        tlv.valueLength = value.length;
        tlv.valueBytes = value;
        
        return tlv;
    }
    
    
	/**
	 * Slices exactly one element starting at offset. totalLength checks first that the value fits
	 * inside data. Example: 5A 02 12 34 at offset 0 gives a four-byte element with tag 5A and
	 * value 12 34.
	 */
	public static Tlv parse(byte[] data,int offset){
        int total = totalLength(data, offset);
        
        Tlv tlv = new Tlv();
        tlv.tagBytes = ByteUtils.subBytes(data, offset, total);

        tlv.getTagHex();
        tlv.getLength();
        tlv.getValue();
        
        return tlv;
	}
    
    public String getTagHex() {
        if (tagHex != null) {
            return tagHex;
        }
        
        int tagLen = tagLength(tagBytes,  0);
        tagHex = ByteUtils.byteArray2HexString(ByteUtils.subBytes(tagBytes,  0, tagLen));
        return tagHex;
    }
    
    /**
     * With the short form, the length byte itself is the length. With the long form, the bytes
     * after the first are combined big-endian: 81 C8 gives 200 and 82 01 00 gives 256.
     */
    public int getLength() {

        if (valueLength > -1) {
            return valueLength;
        }
        
        int offset = 0;
        int headerLen = tagLength(tagBytes, 0);
        int lenlen = lengthFieldLength(tagBytes, offset + headerLen);
        
        // A short-form result is returned without being cached, so it is re-read on every call.
        if (lenlen == 1) {
            return tagBytes[offset + headerLen];
        }
        
        int length = 0;
        for (int i=1; i< lenlen; i++) {
            length = (length << 8) | (tagBytes[offset + headerLen + i]&0xFF);
        }
        
        valueLength = length;
        
        return length;
    }
    

    /**
     * Size of the tag plus the length header, found by subtracting the value length from the full
     * encoding; 5A 02 12 34 gives 2.
     */
    public int getHeaderLength() {
        
        if (tagBytes == null) {
            return -1;
        }
        
        return tagBytes.length - getValue().length;
    }
    
	public String getValueHex() {
		return ByteUtils.byteArray2HexString(getValue());
	}

    
    public byte getFirstValueByte() {
        return getValue()[0];
    }

	public String getValueText() {
		try {
			return new String(this.getValue(), "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Treats the hex text of the value as a base-10 number, so leading zeros drop out: a value of
	 * 00 01 50 yields "150". Integer.parseInt throws NumberFormatException if the hex holds a
	 * letter A to F or exceeds the int range.
	 */
	public String getValueNumberText() {
		String sInt=getValueHex();
		int val=Integer.parseInt(sInt);
		return  String.valueOf(val);
	}

	/**
	 * Returns null if the GBK charset is unavailable.
	 */
	public byte[] getValueNumberBytes() {
		try {
			return getValueNumberText().getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
		}

		return  null;
	}

	/**
	 * Reads the value as GBK text and then parses that text as hex, so value bytes that spell
	 * "1A2B" become 1A 2B.
	 */
	public byte[] getValueFromText() {

		return ByteUtils.hexString2ByteArray(getValueText());
	}

	public byte[] getEncoded() {
		return tagBytes;
	}
	
	/**
	 * The value is the last getLength() bytes of the encoding, because every factory places the
	 * value at the end of the array.
	 */
	public byte[] getValue() {
        
        if (valueBytes != null) {
            return valueBytes;
        }
        
		int length = getLength();
        valueBytes = ByteUtils.subBytes(tagBytes, tagBytes.length - length, length);
		return valueBytes;
	}

    public boolean isValid() {
        return tagBytes != null;
    }

    /**
     * A first tag byte whose low five bits are all set, such as 9F, means a two-byte tag. Any
     * other byte, such as 5A, is a one-byte tag.
     */
    private static int tagLength(byte[] data, int offset) {
        int tagType = (data[offset] & 0x1F);
        if (tagType == 0x1F) {
            return 2;
        }
        
        return 1;
    }
    
    /**
     * Returns the size of the whole length header, including its first byte: 02 gives 1, 81 gives
     * 2 and 82 gives 3.
     */
    private static int lengthFieldLength(byte[] data, int offset) {
        int lenType = (data[offset] & 0x80);
        if (lenType == 0) {
            return 1;
        }
        
        int length = (data[offset]&0x7F)+1;
        
        return length;
    }
    
    /**
     * Byte count of the element at offset. Throws if the value would run past the end of data.
     */
    private static int totalLength(byte[] data, int offset) {
        int tagLen = tagLength(data, offset);
        int lengthOffset = offset + tagLen;
        int lenlen = lengthFieldLength(data, lengthOffset);
        int length = decodeLength(data, lengthOffset, lenlen);
        if (length > data.length - lengthOffset - lenlen) {
            throw new IllegalArgumentException("tlv value out of range");
        }
        
        return tagLen + lenlen + length;
    }
    
    private static int decodeLength(byte[] data, int offset, int lenlen) {
        // Rejects a header that would extend beyond the buffer before any of its bytes is read.
        if (offset < 0 || lenlen > data.length - offset) {
            throw new IllegalArgumentException("tlv length field out of range");
        }
       
        if (lenlen == 1) {
            // A short-form byte has its high bit clear, so this signed read always lies between 0
            // and 127.
            return  data[offset];
        }
        
        int length = 0;
        for (int i=1; i< lenlen; i++) {
            // Throws before a shift could overflow. Length is at most 0x7FFFFF at this point, so
            // the shifted result stays at or below Integer.MAX_VALUE and never turns negative.
            if (length > (Integer.MAX_VALUE >>> 8)) {
                throw new IllegalArgumentException("tlv length too large");
            }
            length = (length << 8) | (data[offset + i]&0xFF);
        }
       
        return length;
    }
    
    private static byte[] encodeLength(int length) {
        if (length <= 0x7F) {
            byte[] ret = {(byte)length};
            return ret;
        }
        
        // Writes the length big-endian into four bytes and records where the first non-zero byte
        // sits. For 200 the bytes are 00 00 00 C8 and currentIndex is 3, giving the header 81 C8,
        // which decodeLength reads back as 200.
        byte[] lengthBytes = new byte[4];
        int currentIndex = -1;
        for(int i=0; i< lengthBytes.length; ++i) {
            int lbIndex = lengthBytes.length - 1 - i;
            lengthBytes[i] = (byte)((length>>(lbIndex*8)) & 0xFF);
            if (lengthBytes[i] != 0 && currentIndex < 0) {
                currentIndex = i;
            }
        }
        
        byte[] dataBytes = ByteUtils.subBytes(lengthBytes, currentIndex, -1);
        // long form: first byte carries the count of following length bytes
        byte[] ret = ByteUtils.merage(new byte[]{(byte)(dataBytes.length|0x80)}, dataBytes);
        
        return ret;
    }
    
    /**
     * Two elements are equal when their full encodings match byte for byte. An instance with a
     * null tagBytes equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        
        if (obj == this) {
            return true;
        }
        
        if (!(obj instanceof Tlv)) {
            return false;
        }
        
        if (tagBytes == null || ((Tlv)obj).tagBytes ==null) {
            return false;
        }
        
        return Arrays.equals(this.tagBytes, ((Tlv)obj).tagBytes);
    }
    
    /**
     * Hashes the same array that equals compares, so equal elements have equal hashes.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(tagBytes);
    }
    
    /**
     * Hex of the whole encoding, or Object's default text when there is no encoding.
     */
    @Override
    public String toString() {
        
        if (tagBytes == null) {
            return super.toString();
        }
        
        return ByteUtils.byteArray2HexString(tagBytes);
    }
}
