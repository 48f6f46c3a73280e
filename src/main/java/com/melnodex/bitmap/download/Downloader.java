package com.melnodex.bitmap.download;

import java.io.OutputStream;

/**
 * Fetches an image's bytes for BitmapUtils.
 */
public abstract class Downloader {

    private static final long DEFAULT_EXPIRY = 30L * 24L * 3600L * 1000L;
    private static final int DEFAULT_CONNECT_TIMEOUT = 15 * 1000;
    private static final int DEFAULT_READ_TIMEOUT = 15 * 1000;

    /**
     * Writes the image at the uri into the stream.
     *
     * @return the time the image expires at, or -1 when it could not be had
     */
    public abstract long downloadToStream(String uri, OutputStream outputStream);

    public long getDefaultExpiry() {
        return DEFAULT_EXPIRY;
    }

    public int getDefaultConnectTimeout() {
        return DEFAULT_CONNECT_TIMEOUT;
    }

    public int getDefaultReadTimeout() {
        return DEFAULT_READ_TIMEOUT;
    }
}
