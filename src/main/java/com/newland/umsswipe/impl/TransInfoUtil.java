package com.newland.umsswipe.impl;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Parses the card's PBOC log: 45-byte records of date (3, BCD yyMMdd), time (3, BCD HHmmss),
 * amount (6, BCD, in fen), other amount (6), country (2), currency (2), merchant name (20, GBK,
 * space padded), transaction type (1) and ATC (2).
 */
public class TransInfoUtil {

    static final int RECORD_LENGTH = 45;

    /** The records in log order, or null when there is no log or it is not whole records. */
    public static ArrayList<TransInfo> getTransInfo(byte[] log) {
        if (log == null || log.length == 0 || log.length % RECORD_LENGTH != 0) {
            return null;
        }
        ArrayList<TransInfo> list = new ArrayList<TransInfo>();
        for (int off = 0; off < log.length; off += RECORD_LENGTH) {
            TransInfo info = new TransInfo();
            String merchant;
            try {
                merchant = new String(log, off + 22, 20, "GBK").trim();
            } catch (UnsupportedEncodingException e) {
                merchant = "";
            }
            info.set(hex(log, off, 6), Long.parseLong(hex(log, off + 6, 6)), merchant, hex(log, off + 42, 1));
            list.add(info);
        }
        return list;
    }

    private static String hex(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = off; i < off + len; i++) {
            sb.append(String.format("%02X", b[i] & 0xff));
        }
        return sb.toString();
    }
}
