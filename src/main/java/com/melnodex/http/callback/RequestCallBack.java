package com.melnodex.http.callback;

import com.melnodex.exception.HttpException;
import com.melnodex.http.ResponseInfo;

/**
 * Receives the outcome of a request. HttpUtils calls every method on the main thread.
 */
public abstract class RequestCallBack<T> {

    /**
     * Progress of a download: total bytes (-1 when unknown) and bytes received so far.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
