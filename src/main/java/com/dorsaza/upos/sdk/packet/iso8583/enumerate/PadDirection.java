/*
 * Adds or removes padding bytes at one end of a byte array. pad allocates a larger array filled
 * with the pad byte and copies the input to the chosen end; trim removes the same count from that
 * end. As a result, trim(pad(x, k, c), k) gives back x.
 */
package com.dorsaza.upos.sdk.packet.iso8583.enumerate;

import java.util.Arrays;

public enum PadDirection {
    LEFT("LEFT") {
        @Override
        public byte[] pad(byte[] str, int pad, byte padChar) {
            // Example: "123" padded by 1 with '0' becomes "0123", because the input is copied at
            // offset pad.
            byte[] data = new byte[str.length + pad];
            Arrays.fill(data, padChar);
            System.arraycopy(str, 0, data, pad, str.length);
            return data;
        }

        @Override
        public byte[] trim(byte[] padStr, int pad) {
            return Arrays.copyOfRange(padStr, pad, padStr.length);
        }
    },
    RIGHT("RIGHT") {
        @Override
        public byte[] pad(byte[] str, int pad, byte padChar) {
            byte[] data = new byte[str.length + pad];
            Arrays.fill(data, padChar);
            System.arraycopy(str, 0, data, 0, str.length);
            return data;
        }

        // RIGHT trims from the tail, so "1230" trimmed by 1 becomes "123".
        @Override
        public byte[] trim(byte[] padStr, int pad) {
            return Arrays.copyOfRange(padStr, 0, padStr.length - pad);
        }
    };

    private String configName;

    PadDirection(String configName) {
        this.configName = configName;

    }

    public static PadDirection fromConfig(String configName) {
        PadDirection[] configs = PadDirection.values();
        for (PadDirection e : configs) {
            if (e.configName.equals(configName))
                return e;
        }
        return null;
    }

    public abstract byte[] pad(byte[] str, int pad, byte padChar);

    public abstract byte[] trim(byte[] padStr, int pad);
}
