package com.qihoo360.homecamera.magichttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * An http request of MagicHttp: turns url, method, headers and params into an okhttp Request.
 */
public class HttpRequest {

    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final Map<String, String> params;

    public HttpRequest(String url, String method, Map<String, String> headers, Map<String, String> params) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.params = params;
    }

    public Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.addHeader(e.getKey(), e.getValue());
        }
        if ("GET".equalsIgnoreCase(method)) {
            HttpUrl.Builder u = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                u.addQueryParameter(e.getKey(), e.getValue());
            }
            return builder.url(u.build()).get().build();
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        return builder.url(url).method(method.toUpperCase(), body.build()).build();
    }
}
