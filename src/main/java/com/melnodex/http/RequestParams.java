package com.melnodex.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Headers and body of one request. The body is either an entity set directly or, once a file is
 * added, a multipart form holding the files.
 */
public class RequestParams {

    private final List<String[]> headers = new ArrayList<String[]>();
    private HttpEntity bodyEntity;
    private Map<String, File> fileParams;

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /**
     * Replaces every header of this name.
     */
    public void setHeader(String name, String value) {
        Iterator<String[]> iterator = headers.iterator();
        while (iterator.hasNext()) {
            if (iterator.next()[0].equalsIgnoreCase(name)) {
                iterator.remove();
            }
        }
        addHeader(name, value);
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void addBodyParameter(String key, File file) {
        if (fileParams == null) {
            fileParams = new LinkedHashMap<String, File>();
        }
        fileParams.put(key, file);
    }

    /**
     * The entity to send, or null for a request without a body.
     */
    public HttpEntity getEntity() {
        if (fileParams == null) {
            return bodyEntity;
        }
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
            builder.addBinaryBody(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
