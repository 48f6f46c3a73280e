/*
 * Holds an ordered list of tag-length-value elements. The list is built by splitting a
 * concatenated byte buffer, or its hex form, into consecutive elements. Callers can then look up,
 * filter or remove elements by tag hex text and join the rest back into one buffer. Every lookup
 * compares exactly against each element's getTagHex text.
 */
package com.dorsaza.upos.sdk.action.nfc;

import com.dorsaza.upos.sdk.utils.common.ByteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TlvList {
    /**
     * Keeps insertion order. Duplicate tags are allowed, and findByTag returns the first of them.
     */
    private List<Tlv> items = new ArrayList<Tlv>();
    
    public TlvList() {
    }
    
    /**
     * Each step parses one element and advances by its encoded length, so the buffer must be a
     * back-to-back run of whole elements. An element whose value runs past the end makes Tlv.parse
     * throw, and an empty array yields an empty list.
     */
    public static TlvList parse(byte[] data) {
        TlvList tlvList = new TlvList();
        int offset = 0;
        while (offset < data.length) {
            Tlv tlv = Tlv.parse(data, offset);
            tlvList.add(tlv);
            offset += tlv.getEncoded().length;
        }
        return tlvList;
    }
    
    public static TlvList parseHex(String tlvData) {
        
        return TlvList.parse(ByteUtils.hexString2ByteArray(tlvData));
    }
    
    public int size() {
        return items.size();
    }
    
    /**
     * Concatenates the elements' encodings in list order, reversing what parse does.
     */
    public byte[] getEncoded() {
        byte[][] buf = new byte[items.size()][];
        for(int i=0; i< items.size(); i++) {
            buf[i] = items.get(i).getEncoded();
        }
        
        return ByteUtils.merage(buf);
    }
	
	public boolean contains(String tag) {
		return findByTag(tag) != null;
	}
	
	public Tlv findByTag(String tag) {
		for (Tlv tlv : items) {
			if (tlv.getTagHex().equals(tag)) {
				return tlv;
			}
		}
		
		return null;
	}
    
    /**
     * Collects the first match for each requested tag, in argument order. Returns null rather than
     * an empty list when no tag matches.
     */
    public TlvList subset(String...tags) {
        TlvList subTlvs = new TlvList();
        for(String tag : tags) {
            Tlv tlv = this.findByTag(tag);
            if (tlv != null) {
                subTlvs.add(tlv);
            }
        }

        if (subTlvs.size() == 0) {
            return  null;
        }

        return subTlvs;
    }
    
    public Tlv get(int index) {
        return items.get(index);
    }
    
    /**
     * Rejects an element whose encoding is null.
     */
    public void add(Tlv tlv) {
        if (!tlv.isValid()) {
            throw new IllegalArgumentException("tlv is not valid!");
        }
        items.add(tlv);
    }

	public void retainTags(String...tags) {
		List<String> tagList = Arrays.asList(tags);
		int i=0;
		// The index advances only when the item stays, because a removal shifts the next item into
		// slot i.
		while (i<items.size()) {
			if (!tagList.contains(items.get(i).getTagHex())) {
				items.remove(i);
				continue;
			}
			i++;
		}
	}

	/**
	 * Removes every element carrying this tag, not just the first one.
	 */
	public void removeTag(String tag) {
		int i=0;
		while (i<items.size()) {
			if (tag.equals(items.get(i).getTagHex()))
				items.remove(i);
			else
				++i;
		}
	}

	public void removeTags(String...tags) {
		List<String> tagList = Arrays.asList(tags);
		int i=0;
		while (i<items.size()) {
			if (tagList.contains(items.get(i).getTagHex()))
				items.remove(i);
			else
				++i;
		}
	}

	@Override
	public String toString() {
		if (items.isEmpty())
			return super.toString();
		else
			return ByteUtils.byteArray2HexString(getEncoded());
	}
}
