/*
 * Runs one request built by an HttpRequest synchronously through OkHttp. With no timeouts set it
 * uses the shared MagicHttp client; otherwise it derives a client with those timeouts. The built
 * request and call are kept in fields.
 */
package com.qihoo360.homecamera.magichttp.request;

import com.qihoo360.homecamera.magichttp.MagicHttp;
import com.qihoo360.homecamera.magichttp.log.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpCall {

    private HttpRequest requestBuilder;
    private Request request;
    private Call call;
    private OkHttpClient client;
    
    /**
     * Timeouts in milliseconds; zero or below means unset.
     */
    private long readTimeout;
    private long writeTimeout;
    private long connectTimeout;

    public HttpCall(HttpRequest requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    public final HttpRequest getRequestBuilder() {
		return requestBuilder;
	}

    /**
     * Blocks the calling thread until the response or an IOException arrives.
     */
    public final Response execute() throws IOException {
        request = requestBuilder.buildRequest();
        Headers headers = request.headers();
        Logger.log(HttpCall.class.getSimpleName(),"the request method :================================>\n" + request.method());
        Logger.log(HttpCall.class.getSimpleName(),"the header is :=======================>\n" + headers.get("cookie"));
        
        // If all three are unset, the shared client is used unchanged. Otherwise unset ones
        // default to 10000 ms; for example, only readTimeout 5000 gives read 5000, write 10000 and
        // connect 10000. The fields keep those defaults after the call.
        if (readTimeout <= 0 && writeTimeout <= 0 && connectTimeout <= 0) {
            call = MagicHttp.getInstance().getOkHttpClient().newCall(request);
        } else {
            readTimeout = readTimeout > 0 ? readTimeout : 10000;
            writeTimeout = writeTimeout > 0 ? writeTimeout : 10000;
            connectTimeout = connectTimeout > 0 ? connectTimeout : 10000;

            client = MagicHttp.getInstance()
                    .getOkHttpClient()
                    .newBuilder()
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .build();
            call = client.newCall(request);
        }
        return call.execute();
    }
}
