package com.melnodex.utils;

import java.io.IOException;
import java.io.InputStream;

public class DigestUtils {

    /**
     * MD5 of everything the stream holds, as 32 lower-case hex digits.
     */
    public static String md5Hex(InputStream data) throws IOException {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }
}
