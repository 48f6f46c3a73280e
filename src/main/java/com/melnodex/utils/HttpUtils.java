package com.melnodex.utils;

import com.melnodex.http.HttpHandler;
import com.melnodex.http.RequestParams;
import com.melnodex.http.callback.RequestCallBack;
import com.melnodex.http.client.HttpRequest;

import java.io.File;

/**
 * Sends requests off the main thread; their callbacks run on the main thread.
 */
public class HttpUtils {

    private static final int DEFAULT_CONNECT_TIMEOUT = 15 * 1000;
    private static final int DEFAULT_READ_TIMEOUT = 30 * 1000;

    /**
     * A 2xx answer reaches onSuccess with the body as UTF-8 text; anything else reaches onFailure.
     */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        return new HttpHandler<T>(method, url, params, callBack, null,
                DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT).start();
    }

    /**
     * Downloads url into the target file with GET, reporting progress through onLoading.
     */
    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, callBack, new File(target),
                DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT).start();
    }
}
