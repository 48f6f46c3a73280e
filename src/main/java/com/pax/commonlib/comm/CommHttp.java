/*
 * Sends HTTP GET and POST requests with the Apache HttpClient and returns the raw response. Each
 * request shuts down the previous client and builds a new one with HTTP/1.1, the configured
 * timeouts and redirect following. It then applies the stored headers. Any failure shuts the
 * client down and is reported as a CommException, with one code for GET and another for POST.
 */
package com.pax.commonlib.comm;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * This class implements a generic HTTP client using Apache Http library. GET and POST method are supported.
 */
public class CommHttp {
    private Context context;
    /**
     * Kept after a request returns so the response can still be read; it is only shut down at the
     * start of the next get or post or on failure, so a response should be consumed before the
     * next call.
     */
    private HttpClient httpclient = null;
    /**
     * Applied to every later request; setting null stops sending the extra headers.
     */
    private HashMap<String, String> headers;
    /**
     * Both timeouts are in milliseconds and default to 20000.
     */
    private int connectTimeout = 20000;
    private int socketTimeout = 20000;

    public CommHttp(Context context) {
        this.context = context;
    }

    public CommHttp(Context context, int connectTimeout, int socketTimeout) {
        this.context = context;
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    private HttpClient createClient() {
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
        // Redirects are followed by the client itself, so the returned response is the one after
        // any redirect.
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

        HttpClientParams.setRedirecting(httpParams, true);

        HttpClient httpclient = new DefaultHttpClient(httpParams);

        return httpclient;
    }

    private void shutdownClient() {
        if (httpclient != null) {
            httpclient.getConnectionManager().shutdown();
            httpclient = null;
        }
    }

    /**
     * Perform an http GET transaction
     * 
     * @param url The base URL, without any query parameters
     * @param urlParams The query parameter string to attach to the url. This string is expected to already be
     *            URLEncoded
     */
    public HttpResponse get(String url, String urlParams) throws CommException {
        try {
            shutdownClient();
            httpclient = createClient();

            HttpGet httpget = new HttpGet();

            // Params are joined with a question mark and not encoded again; e.g. a base of /items
            // and a=1&b=2 give /items?a=1&b=2, and null sends the base URL unchanged.
            if (urlParams != null) {
                httpget.setURI(new URI(url + "?" + urlParams));
            } else {
                httpget.setURI(new URI(url));
            }
            if (headers != null) {
                for (String key : headers.keySet()) {
                    httpget.setHeader(key, headers.get(key));
                }
            }
            HttpResponse httpResponse = httpclient.execute(httpget);
            return httpResponse;
        } catch (Exception e) {
            e.printStackTrace();
            shutdownClient();
            throw new CommException(-131077);
        }
    }

    /**
     * Perform an http POST transaction
     * 
     * @param url The base URL, without any query parameters
     * @param requestMsg The byte stuff to post to the backend
     */
    public HttpResponse post(String url, byte[] requestMsg) throws CommException {
        try {
            shutdownClient();
            httpclient = createClient();

            HttpPost httppost = new HttpPost(url);

            if (headers != null) {
                for (String key : headers.keySet()) {
                    httppost.setHeader(key, headers.get(key));
                }
            }

            ByteArrayInputStream content = new ByteArrayInputStream(requestMsg);
            // The body's length is given to the entity, so the request carries a known content
            // length; a null body fails here and is reported as a POST error.
            InputStreamEntity reqEntity = new InputStreamEntity(content, requestMsg.length);
            httppost.setEntity(reqEntity);

            HttpResponse httpResponse = httpclient.execute(httppost);

            return httpResponse;
        } catch (Exception e) {
            e.printStackTrace();
            shutdownClient();
            throw new CommException(-131078);
        }
    }
}
