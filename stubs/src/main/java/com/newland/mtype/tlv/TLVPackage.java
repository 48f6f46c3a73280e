// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.tlv;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** BER-TLV data: tags with their values, in order. */
public class TLVPackage {

    private final Map<Integer, byte[]> values = new LinkedHashMap<Integer, byte[]>();

    public void append(int tag, byte[] value) {
        values.put(tag, value);
    }

    /** The value under tag, or null. */
    public byte[] getValue(int tag) {
        return values.get(tag);
    }

    public Map<Integer, byte[]> getValues() {
        return values;
    }

    public void unpack(byte[] data) {
        int i = 0;
        while (data != null && i < data.length) {
            int tag = data[i] & 0xff;
            if ((tag & 0x1f) == 0x1f) {
                do {
                    i++;
                    tag = (tag << 8) | (data[i] & 0xff);
                } while ((data[i] & 0x80) != 0);
            }
            i++;
            int len = data[i++] & 0xff;
            if (len > 0x80) {
                int n = len & 0x7f;
                len = 0;
                for (int k = 0; k < n; k++) {
                    len = (len << 8) | (data[i++] & 0xff);
                }
            }
            byte[] v = new byte[len];
            System.arraycopy(data, i, v, 0, len);
            values.put(tag, v);
            i += len;
        }
    }

    public byte[] pack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> e : values.entrySet()) {
            int tag = e.getKey();
            for (int shift = 24; shift >= 0; shift -= 8) {
                if ((tag >>> shift) != 0 || shift == 0) {
                    out.write(tag >>> shift);
                }
            }
            byte[] v = e.getValue() == null ? new byte[0] : e.getValue();
            if (v.length < 0x80) {
                out.write(v.length);
            } else if (v.length < 0x100) {
                out.write(0x81);
                out.write(v.length);
            } else {
                out.write(0x82);
                out.write(v.length >> 8);
                out.write(v.length);
            }
            out.write(v, 0, v.length);
        }
        return out.toByteArray();
    }
}
