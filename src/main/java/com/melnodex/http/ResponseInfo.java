package com.melnodex.http;

/**
 * What a successful request hands to its callback: the body as text, or the downloaded file.
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
