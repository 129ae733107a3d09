/*
 * Sends blocking HTTP requests to one base endpoint through OkHttp and returns the response body
 * as text. execute builds the request with createRequest, which joins the endpoint and relative
 * path in createReqestUrl. GET params go into the query string and other methods' params into a
 * form body; createRequest then adds stored cookies and logs the request. After the call,
 * parseResponseBody reads the body as UTF-8 lines. All instances share one static logger and a
 * process-wide CookieManager, which each constructor installs as the default CookieHandler.
 */
package com.fenvavel.opensdk.api;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okio.BufferedSink;

/**
 * 请求封装类
 */
public class ApiOkClient {
    /**
     * Delegates every check to HttpsURLConnection's default hostname verifier, so the result is
     * whatever the platform decides for that host and session.
     */
    public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Static, so every instance, and any code using the default CookieHandler, shares one cookie
     * store; createRequest reads cookies from it by request URI.
     */
    private static final CookieManager cookieManager = new CookieManager();
    private final OkHttpClient client;
    /**
     * Static and replaced by each constructor call, so all instances log through the logger
     * fetched by the most recently built one.
     */
    private static ErmuOpenSDK.Log log;
    private static final String CHARSET = "UTF-8";
    private Interceptor responseInterceptor;
    private String mEndpoint;
    private static final int CONNECT_TIMEOUT_MILLIS = 15 * 1000; // 15s
    private static final int READ_TIMEOUT_MILLIS = 20 * 1000; // 20s

    private static final int DEFAULT_RETRY_TIMES = 5; // 默认重试次数

    /**
     * http请求方法
     */
    public enum Method {
        GET("GET", 0),
        POST("POST", 1),
        PUT("PUT", 2),
        DELETE("DELETE", 3);

        private String name;
        private int index;

        private Method(String name, int index) {
            this.name = name;
            this.index = index;
        }

        /**
         * Linear search over the constants; returns null when no constant has that index, e.g.
         * getName(4).
         */
        public static String getName(int index) {
            for (Method c : Method.values()) {
                if (c.getIndex() == index) {
                    return c.name;
                }
            }
            return null;
        }

        public String getName() {
            return name;
        }

        /**
         * Enum constants are singletons, so a change made here is seen by every caller, including
         * createRequest, which sends getName() as the HTTP verb.
         */
        public void setName(String name) {
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * 创建默认client 并添加默认参数
     */
    private static OkHttpClient generateDefaultOkHttp() {
        // Connect and read timeouts are 15 s and 20 s; a read that stalls longer makes execute
        // throw an IOException.
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        client.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        client.setRetryOnConnectionFailure(true); // 开启重试连接
        return client;
    }

    /**
     * 设置使用系统默认证书校验的SSLSocketFactory
     */
    public static void trustAllHosts(OkHttpClient client) {
        // On any failure the stack trace is printed and the client keeps its previous socket
        // factory.
        try {
            // Use the platform's default trust managers to validate certificate chains
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            final TrustManager[] trustManagers = tmf.getTrustManagers();

            final SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());

            client.setSslSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造函数
     */
    public ApiOkClient(String endpoint) {
        this(endpoint, generateDefaultOkHttp());
    }

    /**
     * 构造函数
     *
     * @param endpoint API地址
     * @param client   HTTP client
     */
    private ApiOkClient(String endpoint, OkHttpClient client) {
        // Fails at construction on a null client rather than at the first execute.
        if (client == null) {
            throw new NullPointerException("client == null");
        }

        log = ErmuOpenSDK.newInstance().Log();
        mEndpoint = endpoint;
        this.client = client;
        // Setting the policy and the default handler here changes cookie handling for the whole
        // process, not only for this instance.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL); // 支持Cookie
        CookieHandler.setDefault(cookieManager);
    }

    /**
     * 执行请求
     */
    public String execute(Method method, String relativeUrl, Map<String, Object> params) throws IOException {
        // The measured time covers building and logging the request plus the blocking call up to
        // when the response headers arrive; the body is read afterwards.
        long start = System.nanoTime();

        Request request = createRequest(method, relativeUrl, params);
        // Blocks the calling thread; network errors and timeouts reach the caller as IOException.
        Response response = client.newCall(request).execute();

        long elapsedTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        return parseResponse(response, elapsedTime);
    }

    /**
     * 创建http请求
     */
    Request createRequest(Method method, String relativeUrl, Map<String, Object> params) throws IOException {
        // 带参数的url
        String reqestUrl = createReqestUrl(method, relativeUrl, params);

        // 拼接http请求
        Request.Builder builder = new Request.Builder().url(reqestUrl);

        // GET sends its params as a query string; the other methods send them as a form body,
        // an empty one when there are none.
        if (method != Method.GET) {
            final StringBuilder sb = new StringBuilder();
            // Using an empty set when params is null keeps the loop from calling params.get, so a
            // null map gives an empty form body.
            Set<String> keySet = params == null ? Collections.<String>emptySet() : params.keySet();
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()) {
                String key = it.next();
                Object value = params.get(key);
                // Joins pairs in map iteration order, e.g. {a=1, b=2} gives "a=1&b=2". Values are
                // URL-encoded; keys are appended as they are.
                sb.append(sb.length() > 0 ? '&' : "");
                sb.append(key).append('=').append(URLEncoder.encode(String.valueOf(value), CHARSET));
            }
            final String body = sb.toString();

            // The verb comes from the enum constant, e.g. PUT yields a PUT request carrying the
            // form body.
            builder.method(method.getName(), new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
                }

                @Override
                public void writeTo(BufferedSink bufferedSink) throws IOException {
                    OutputStream os = bufferedSink.outputStream();
                    os.write(body.getBytes(CHARSET));
                }

                @Override
                public long contentLength() throws IOException {
                    return body.getBytes().length;
                }
            });
        }

        // 添加cookie
        for (HttpCookie cookie : cookieManager.getCookieStore().get(URI.create(reqestUrl))) {
            // Only name=value is sent; cookie attributes such as path or expiry stay in the store.
            String cookieValue = cookie.getName() + "=" + cookie.getValue();
            // Sends one Cookie header per stored cookie that matches the request's host and path.
            builder.addHeader("Cookie", cookieValue);
        }

        // 创建 http request请求
        Request request = builder.build();
        // Logged before the call, with params unencoded, so the log shows values as they were
        // passed in.
        logRequest(request, params);
        return request;
    }

    /**
     * 解析http响应
     */
    static String parseResponse(Response response, long elapsedTime) throws IOException {
        // Reads the body fully through parseResponseBody; an OkHttp body can be read only once, so
        // nothing else can read it afterwards.
        ResponseBody body = response.body();
        return parseResponseBody(body);
    }

    /**
     * 打印请求信息
     */
    private static void logRequest(Request request, Map<String, Object> params) throws IOException {
        log.log(String.format("---> %s %s %s", HTTP, request.method(), request.url()));

        Headers headers = request.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            log.log(headers.name(i) + ": " + headers.value(i));
        }

        // Stays "no" for GET, whose request has no body, giving "---> END HTTP (no body)".
        String bodySize = "no";
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            MediaType mediaType = requestBody.contentType();
            String mime = mediaType.toString();
            if (mime != null) {
                log.log("Content-Type: " + mime);
            }

            long length = requestBody.contentLength();
            bodySize = length + "-byte";
            // A length of -1 means unknown, so no Content-Length line is written, and bodySize
            // then reads "-1-byte".
            if (length != -1) {
                log.log("Content-Length: " + length);
            }
        }

        // Params are logged for every method, GET included, in map order and without URL encoding.
        if (params != null) {
            final StringBuilder sb = new StringBuilder();
            Set<String> keySet = params.keySet();
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()) {
                String key = it.next();
                Object value = params.get(key);
                sb.append(sb.length() > 0 ? '&' : "");
                sb.append(key).append('=').append(String.valueOf(value));
            }
            String body = sb.toString();
            log.log(body);
        }

        log.log(String.format("---> END %s (%s body)", HTTP, bodySize));
    }

    private static final String HTTP = "HTTP";

    /**
     * 打印响应信息
     */
    private static void logResponse(String url, Response response, long elapsedTime) throws IOException {

        // Example: code 200, url "/x" and 35 ms give "<--- HTTP 200 /x (35ms)".
        log.log(String.format("<--- HTTP %s %s (%sms)", response.code(), url, elapsedTime));

        Headers headers = response.headers();
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            log.log((name == null ? "" : name) + ": " + (value == null ? "" : value));
        }

        ResponseBody body = response.body();

        // bytes() reads the whole body into memory and consumes it, so the same Response can't be
        // read again afterwards.
        byte[] bodyBytes = body.bytes();

        MediaType mediaType = body.contentType();
        String mime = mediaType == null ? null : mediaType.toString();
        String charset = MimeUtil.parseCharset(mime, CHARSET);

        String bodyData = new String(bodyBytes, charset);
        log.log(bodyData);

        log.log(String.format("<--- END HTTP (%s-byte body)", bodyBytes.length));
    }

    /**
     * 创建带参数的请求URL
     */
    private String createReqestUrl(Method method, String relativeUrl, Map<String, Object> params) throws UnsupportedEncodingException {
        String apiUrl = mEndpoint;
        StringBuilder url = new StringBuilder(apiUrl);

        if (apiUrl.endsWith("/")) {
            url.deleteCharAt(url.length() - 1);
        }

        url.append(relativeUrl);

        StringBuilder queryParams = new StringBuilder();
        if (method == Method.GET && params != null) {
            Set<String> keySet = params.keySet();
            Iterator<String> it = keySet.iterator();
            while (it.hasNext()) {
                String key = it.next();
                // GET values must be Strings, since any other type makes this cast throw
                // ClassCastException; a null value is sent as the text "null".
                String value = (String) params.get(key);
                queryParams.append(queryParams.length() > 0 ? '&' : '?');
                queryParams.append(key).append('=').append(URLEncoder.encode(String.valueOf(value), CHARSET));
            }
        }

        if (queryParams != null) {
            url.append(queryParams);
        }

        return url.toString();
    }

    /**
     * 解析http响应结果
     */
    private static String parseResponseBody(ResponseBody body) throws IOException {
        // An empty body yields null, not ""; an unknown length (-1) still falls through and is
        // read.
        if (body.contentLength() == 0) {
            return null;
        }

        // The response is decoded as UTF-8 whatever charset its Content-Type names.
        String charset = CHARSET;

        InputStream in = null;
        StringBuilder sb = new StringBuilder();
        try {
            in = body.byteStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // readLine strips each line terminator and a "\n" is appended, so "a\r\nb" comes
                // back as "a\nb\n".
                sb.append(line + "\n");
            }
        } catch (UnsupportedEncodingException e1) {
            // An unsupported charset is only printed, and the text read so far, possibly empty, is
            // returned.
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
            // Read failures are printed and rethrown, so execute's caller sees them.
            throw e1;
        } finally {
            try {
                in.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return sb.toString();
    }

    public void addInterceptor(Interceptor responseInterceptor) {
        // Adds an application interceptor to this instance's client, and it runs on every later
        // execute of this instance.
        this.client.interceptors().add(responseInterceptor);
    }
}
