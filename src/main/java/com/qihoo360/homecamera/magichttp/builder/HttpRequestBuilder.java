package com.qihoo360.homecamera.magichttp.builder;

/**
 * Builder of an HttpRequest, handed out by MagicHttp.newHttpRequest().
 */
public class HttpRequestBuilder {

    public HttpRequestBuilder() {
    }
}
