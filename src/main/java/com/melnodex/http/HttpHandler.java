package com.melnodex.http;

import android.os.Handler;
import android.os.Looper;

import com.melnodex.exception.HttpException;
import com.melnodex.http.callback.RequestCallBack;
import com.melnodex.http.client.HttpRequest;
import com.melnodex.utils.IOUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * A running request. It works on a background thread and reports to its callback on the main
 * thread; once cancelled or stopped, the callback gets nothing more.
 */
public class HttpHandler<T> implements Runnable {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpHandler");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final int BUFFER_SIZE = 8 * 1024;
    /** Least time between two progress reports of a download. */
    private static final long PROGRESS_INTERVAL = 200;

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final RequestCallBack<T> callBack;
    private final File target;
    private final int connectTimeout;
    private final int readTimeout;
    private volatile boolean cancelled;
    private Future<?> future;

    /**
     * @param target the file a download is written to, or null to read the body as UTF-8 text
     */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params,
                       RequestCallBack<T> callBack, File target, int connectTimeout, int readTimeout) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callBack = callBack;
        this.target = target;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public HttpHandler<T> start() {
        future = EXECUTOR.submit(this);
        return this;
    }

    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (future != null) {
            future.cancel(mayInterruptIfRunning);
        }
    }

    public void stop() {
        cancel(true);
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(method.toString());
            boolean hasContentType = false;
            if (params != null) {
                for (String[] header : params.getHeaders()) {
                    conn.addRequestProperty(header[0], header[1]);
                    hasContentType |= "content-type".equalsIgnoreCase(header[0]);
                }
            }
            HttpEntity entity = params == null || method == HttpRequest.HttpMethod.GET ? null : params.getEntity();
            if (entity != null) {
                Header contentType = entity.getContentType();
                if (!hasContentType && contentType != null) {
                    conn.setRequestProperty(contentType.getName(), contentType.getValue());
                }
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                try {
                    entity.writeTo(out);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                String message = conn.getResponseMessage();
                deliverFailure(new HttpException(code, message), message);
                return;
            }
            InputStream in = conn.getInputStream();
            try {
                if (target != null) {
                    @SuppressWarnings("unchecked")
                    T file = (T) readToFile(in, conn.getContentLength());
                    deliverSuccess(file);
                } else {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(in, body, -1);
                    @SuppressWarnings("unchecked")
                    T text = (T) body.toString("UTF-8");
                    deliverSuccess(text);
                }
            } finally {
                IOUtils.closeQuietly(in);
            }
        } catch (Exception e) {
            deliverFailure(new HttpException(0, e.toString()), e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private File readToFile(InputStream in, long total) throws Exception {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(target);
        try {
            copy(in, out, total);
        } finally {
            out.close();
        }
        return target;
    }

    /**
     * Copies the stream; with total >= 0 it reports download progress on the way and at the end.
     */
    private void copy(InputStream in, OutputStream out, long total) throws Exception {
        byte[] buffer = new byte[BUFFER_SIZE];
        long current = 0;
        long lastReport = 0;
        int len;
        while ((len = in.read(buffer)) != -1) {
            if (cancelled) {
                throw new InterruptedException("cancelled");
            }
            out.write(buffer, 0, len);
            current += len;
            long now = System.currentTimeMillis();
            if (target != null && now - lastReport >= PROGRESS_INTERVAL) {
                lastReport = now;
                deliverLoading(total, current);
            }
        }
        if (target != null) {
            deliverLoading(total, current);
        }
    }

    private void deliverLoading(final long total, final long current) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    private void deliverSuccess(final T result) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onSuccess(new ResponseInfo<T>(result));
                }
            }
        });
    }

    private void deliverFailure(final HttpException error, final String msg) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }
}
