/*
 * Lists GET and POST; toString returns each method's verb text, which matches its constant name.
 */
package com.melnodex.http.client;

/**
 * The request methods HttpUtils sends.
 */
public class HttpRequest {

    public enum HttpMethod {
        GET("GET"), POST("POST");

        private final String value;

        HttpMethod(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
