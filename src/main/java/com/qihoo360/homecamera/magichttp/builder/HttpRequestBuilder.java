package com.qihoo360.homecamera.magichttp.builder;

import com.qihoo360.homecamera.magichttp.request.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds an HttpRequest: url, method, headers and form params.
 */
public class HttpRequestBuilder {

    private String url;
    private String method = "GET";
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public HttpRequestBuilder() {
    }

    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder method(String method) {
        this.method = method;
        return this;
    }

    public HttpRequestBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public HttpRequestBuilder addParam(String name, String value) {
        params.put(name, value);
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(url, method, headers, params);
    }
}
