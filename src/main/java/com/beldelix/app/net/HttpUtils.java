/*
 * Sends HTTP GET, POST and multipart upload requests with HttpURLConnection and returns a string:
 * either the server's body or a JSON error built from ResponseBean. The public entry points choose
 * a read timeout and pass the URL and body to doHttpGet or doHttpPost. Those methods configure the
 * connection and send the body, then let doPostResponse turn a 200 reply into text through read.
 * uploadFile instead has sendFormData build and write a multipart body, then reads the reply
 * through doResponse. Each call opens its own connection and disconnects it in a finally block, so
 * calls share no connection state.
 */
package com.beldelix.app.net;

import android.os.Bundle;

import com.common.app.net.response.ResponseBean;
import com.common.app.net.response.SystemCode;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.Utils;
import com.socks.library.KLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * http通信, http 工具类
 */
public class HttpUtils {

    static private final String TAG = "HttpUtils";
    /**
     * 读取超时
     */
    private static final int SO_TIMEOUT = 15 * 1000;
    /**
     * 360 * 1000 ms is 360000 ms, six minutes; only openPostUrlByGeneralGet uses it, against the
     * 15000 ms read timeout of SO_TIMEOUT.
     */
    private static final int SO_TIMEOUT_GENERAL_GET = 360 * 1000;
    /**
     * 握手请求超时
     */
    private static final int CONNECTION_TIMEOUT = 10 * 1000;

    /**
     * Http get method
     *
     * @param url 地址
     * @return the response of the request
     */
    public static String openGetUrl(String url) {
        // A GET here waits at most 10000 ms to connect and 15000 ms for data.
        return doHttpGet(url, SO_TIMEOUT);
    }

    /**
     * Http post method
     *
     * @param url    地址
     * @param params 参数
     * @return the response of the request
     */
    public static String openPostUrl(String url, HttpParameters params) {
        // The parameters are encoded into one string and trimmed of surrounding whitespace before
        // becoming the POST body.
        return doHttpPost(url, Utils.encodeBodyParameters(params).trim(), SO_TIMEOUT);
    }

    /**
     * Http post method
     *
     * @param url    地址
     * @param params 参数
     * @return the response of the request
     */
    public static String openPostUrl(String url, String params) {
        // The caller's string is sent unchanged, without the trimming the HttpParameters overload
        // applies.
        return doHttpPost(url, params, SO_TIMEOUT);
    }

    public static String openPostUrlByGeneralGet(String url, HttpParameters params, String token) {
        // Same encoding as openPostUrl, but the server may take up to 360 seconds to answer before
        // the read times out.
        return doHttpPost(url, Utils.encodeBodyParameters(params).trim(), SO_TIMEOUT_GENERAL_GET);
    }

    /**
     * Http get method
     *
     * @param urlStr 地址
     * @return the response of the request
     */
    private static String doHttpGet(String urlStr, int readTimeout) {

        String responseStr = "null";
        HttpURLConnection conn = null;
        try {
            java.net.URL url = new java.net.URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-type", "application/json");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(readTimeout);

            // doPostResponse reads the body only for status 200; any other status yields a fixed
            // JSON error string instead.
            responseStr = doPostResponse(conn, urlStr);
            KLog.d(Thread.currentThread().getId() + "URL: " + url);
            KLog.json("HttpUtils doHttpGet Ok ", responseStr);
        } catch (ConnectException e) {
            // ConnectException must be caught before IOException because it is a subclass; both
            // map to ECODE_NETWORK_TIMEOUT, so callers see connection refusals and read timeouts
            // alike.
            KLog.e("HttpUtils doHttpGet fail ", e.getMessage());
            e.printStackTrace();
            ResponseBean responseBean = new ResponseBean();
            responseBean.setEcode(SystemCode.ECODE_NETWORK_TIMEOUT);
            return JsonUtil.jsonFromObject(responseBean);
        } catch (IOException e) {
            KLog.e(TAG, Thread.currentThread().getId() + " doHttpGet fail:" + urlStr + " " + e.getMessage());
            e.printStackTrace();
            ResponseBean responseBean = new ResponseBean();
            responseBean.setEcode(SystemCode.ECODE_NETWORK_TIMEOUT);
            return JsonUtil.jsonFromObject(responseBean);
        } catch (Exception e) {
            // Failures that are not IOExceptions map to ECODE_SYSBUSI, which lets callers tell
            // them apart from network errors.
            KLog.e(TAG, Thread.currentThread().getId() + " doHttpGet fail:" + urlStr + " " + e.getMessage());
            e.printStackTrace();
            ResponseBean responseBean = new ResponseBean();
            responseBean.setEcode(SystemCode.ECODE_SYSBUSI);
            return JsonUtil.jsonFromObject(responseBean);
        } finally {
            // The finally block runs even after a catch branch returns, so streams are closed and
            // the connection released on every path.
            if (conn != null) {
                try {
                    if (conn.getInputStream() != null) {
                        conn.getInputStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (conn.getErrorStream() != null) {
                        conn.getErrorStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                conn.disconnect();
            }
        }
        return responseStr;
    }

    /**
     * Http post method
     *
     * @param url    地址
     * @param params 参数
     * @return the response of the request
     */
    private static String doHttpPost(String url, String params, int readTimeout) {
        String responseStr = "null";
        HttpURLConnection conn = null;
        try {
            java.net.URL httpURL = new java.net.URL(url);
            conn = (HttpURLConnection) httpURL.openConnection();
            KLog.i(TAG, Thread.currentThread().getId() + " 请求url:" + url);
            KLog.i(TAG, Thread.currentThread().getId() + " 请求params:" + params);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-type", "application/json");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setDoOutput(true);
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(readTimeout);
            conn.setUseCaches(false);
            // The body is encoded as UTF-8 bytes and must be fully written and closed before
            // doPostResponse calls getResponseCode, which completes the request and waits for the
            // status.
            conn.getOutputStream().write(params.getBytes("utf-8"));
            conn.getOutputStream().flush();
            conn.getOutputStream().close();

            responseStr = doPostResponse(conn, url);
            KLog.d(Thread.currentThread().getId() + "URL: " + url);
            KLog.i("HttpUtils doHttpPost Ok:", responseStr);
        } catch (ConnectException e) {
            KLog.e(TAG, Thread.currentThread().getId() + " doHttpPost fail:" + url + " " + e.getMessage());
            e.printStackTrace();
            ResponseBean responseBean = new ResponseBean();
            responseBean.setEcode(SystemCode.ECODE_NETWORK_TIMEOUT);
            // Only the POST path fills emsg; the GET error JSON carries the ecode alone.
            responseBean.setEmsg("连接异常，请稍后重试");
            return JsonUtil.jsonFromObject(responseBean);
        } catch (IOException e) {
            KLog.e(TAG, Thread.currentThread().getId() + " doHttpPost fail:" + url + " " + e.getMessage());
            e.printStackTrace();
            ResponseBean responseBean = new ResponseBean();
            responseBean.setEcode(SystemCode.ECODE_NETWORK_TIMEOUT);
            responseBean.setEmsg("连接异常，请稍后重试");
            return JsonUtil.jsonFromObject(responseBean);
        } catch (Exception e) {
            KLog.e(TAG, Thread.currentThread().getId() + " doHttpPost fail:" + url + " " + e.getMessage());
            e.printStackTrace();
            ResponseBean responseBean = new ResponseBean();
            responseBean.setEcode(SystemCode.ECODE_SYSBUSI);
            return JsonUtil.jsonFromObject(responseBean);
        } finally {
            if (conn != null) {
                try {
                    if (conn.getInputStream() != null) {
                        conn.getInputStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (conn.getErrorStream() != null) {
                        conn.getErrorStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                conn.disconnect();
            }
        }
        return responseStr;
    }

    /**
     * upload file method
     *
     * @param reqUrl     :请求上传图片的url
     * @param parameters 附带在上传图片的http请求中的参数
     * @param files      要上传的文件，文件名和File对象为键值对
     * @return 请求返回的http响应内容(json格式)
     */
    public static String uploadFile(String reqUrl, Bundle parameters, Map<String, File> files) {
        String responseContent = "null";
        HttpURLConnection urlConn = null;
        try {
            KLog.d(TAG, "上传url: " + reqUrl);
            // sendFormData returns a connection whose request body is already written; the
            // response has not been read yet.
            urlConn = sendFormData(reqUrl, parameters, files);
            urlConn.setConnectTimeout(SO_TIMEOUT);
            // These values replace the timeouts sendFormData set, before the response is read.
            urlConn.setReadTimeout(60 * 1000); // 设置读取超时时间
            responseContent = doResponse(urlConn);
            KLog.d(TAG, "uploadFile responseContent: " + responseContent);
            // Trimming strips surrounding whitespace from either the server body or the error
            // JSON.
            responseContent = responseContent.trim();

        } catch (Exception e) {
            // Any failure here, I/O or not, maps to ECODE_NETWORK_TIMEOUT, unlike doHttpGet and
            // doHttpPost, which use ECODE_SYSBUSI for non-I/O errors.
            e.printStackTrace();
            ResponseBean responseBean = new ResponseBean();
            responseBean.setEcode(SystemCode.ECODE_NETWORK_TIMEOUT);
            responseContent = JsonUtil.jsonFromObject(responseBean);
        } finally {
            if (urlConn != null) {
                // If sendFormData threw, urlConn was never assigned and stays null; sendFormData
                // disconnects its own connection in that case.
                urlConn.disconnect();
            }
        }
        return responseContent;
    }

    /**
     * 连接服务器，上传文件
     *
     * @param reqUrl
     * @param parameters
     * @param files
     * @return
     * @throws Exception
     */
    private static HttpURLConnection sendFormData(String reqUrl, Bundle parameters, Map<String, File> files) throws Exception {

        URL url = new URL(reqUrl);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection(); // 创建HTTP连接
        // 设置参数
        urlConn.setRequestMethod("POST"); // 设置请求方式
        // 3000 * 10 is a 30000 ms connect timeout; 6000 * 10 is a 60000 ms read timeout.
        urlConn.setConnectTimeout(3000 * 10); // 设置连接超时时间
        urlConn.setReadTimeout(6000 * 10); // 设置读取超时时间
        urlConn.setRequestProperty("connection", "keep-alive");
        urlConn.setRequestProperty("Charset", "UTF-8");

        // Fixed multipart boundary; each part opens with it prefixed by two dashes, and the
        // closing line also adds two trailing dashes.
        String BOUNDARY = "-----------------------------114975832116442893661388290519"; // 边界标识
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型
        urlConn.setRequestProperty("Content-Type", CONTENT_TYPE + "; boundary=" + BOUNDARY);
        urlConn.setRequestProperty("Accept", "*/*");

        String boundary = "--" + BOUNDARY;
        StringBuffer params = new StringBuffer();
        // Each Bundle entry becomes one text part, e.g. uid=5 as an Integer gives
        // "--BOUNDARY\r\nContent-Disposition: form-data; name=\"uid\"\r\n\r\n5\r\n".
        if (parameters != null) {
            Set<String> keys = parameters.keySet();
            Iterator<String> iter = keys.iterator();
            while (iter.hasNext()) {
                String name = iter.next();
                params.append(boundary);
                params.append("\r\n");
                params.append("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");

                //区分参数类型
                if (parameters.get(name) instanceof String) {
                    String value = parameters.getString(name);
                    params.append(value);
                } else if (parameters.get(name) instanceof Double) {
                    double value = parameters.getDouble(name);
                    params.append(value);
                } else if (parameters.get(name) instanceof Integer) {
                    int value = parameters.getInt(name);
                    params.append(value);
                } else if (parameters.get(name) instanceof Long) {
                    long value = parameters.getLong(name);
                    params.append(value);
                } else if (parameters.get(name) instanceof Float) {
                    float value = parameters.getFloat(name);
                    params.append(value);
                }

                // The CRLF ends each part's content, so a value whose type is none of the five
                // checked is sent as a part with empty content.
                params.append("\r\n");
            }
        }
        KLog.i(TAG, "上传文件参数 " + params);
        // getBytes() without an argument encodes the text parts with the platform default charset.
        byte[] ps = params.toString().getBytes();
        OutputStream os = null;
        try {
            os = urlConn.getOutputStream();
            os.write(ps);
            // With a null map only the text parts and the closing delimiter are written.
            if (files != null) {
                Set<String> keys = files.keySet();
                Iterator<String> iter = keys.iterator();
                while (iter.hasNext()) {
                    String fileKey = iter.next();
                    File file = files.get(fileKey);
                    KLog.i("上传文件的名?   " + fileKey);

                    StringBuffer sb = new StringBuffer();
                    sb.append(boundary);
                    sb.append("\r\n");
                    // The filename field carries the file's absolute path, not just its name.
                    sb.append("Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getAbsolutePath()
                            + "\"\r\n");
                    sb.append("Content-Type: application/x-www-form-urlencoded\r\n\r\n");

                    byte[] fileDiv = sb.toString().getBytes();

                    os.write(fileDiv);
                    // Utils.fileToByteArray returns the whole file as one byte array, written in a
                    // single call.
                    os.write(Utils.fileToByteArray(file));
                    // CRLF ends each file's content before the next boundary line.
                    if (iter.hasNext()) {
                        os.write("\r\n".getBytes());
                    }
                }
            }

            // The leading CRLF ends the last file's content, which the loop leaves unterminated.
            // With files A and B the stream is A, CRLF, B's header, B, CRLF, "--BOUNDARY--", CRLF.
            byte[] endData = ("\r\n" + boundary + "--\r\n").getBytes();
            os.write(endData);
            os.flush();
            os.close();
        } catch (Exception e) {
            // On any failure the stream is closed and the connection disconnected before
            // rethrowing, so uploadFile's catch builds the error JSON.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            urlConn.disconnect();
            throw e;
        }

        return urlConn;
    }

    /**
     * get服务器响应内容(不进行urldecode)
     *
     * @param conn
     * @return
     * @throws IOException
     */
    private static String doResponse(HttpURLConnection conn) throws IOException {
        String s = "";

        // Only status 200 has its body read; any other code, including 201 or 204, yields the
        // network-timeout JSON without reading the body.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            s = read(conn.getInputStream());
        } else {
            ResponseBean responseBean = new ResponseBean();
            responseBean.setEcode(SystemCode.ECODE_NETWORK_TIMEOUT);
            s = JsonUtil.jsonFromObject(responseBean);
        }
        return s;
    }

    /**
     * 处理post、get之后的响应内容
     *
     * @param conn
     * @return
     * @throws IOException
     */
    private static String doPostResponse(HttpURLConnection conn, String url) throws IOException {
        String s = "";
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            s = read(conn.getInputStream());
        } else {
            // Both streams are closed before the fixed error reply is returned.
            if (conn.getInputStream() != null) {
                conn.getInputStream().close();
            }
            if (conn.getErrorStream() != null) {
                conn.getErrorStream().close();
            }
            // This error reply is a literal with ecode "-200", not built from SystemCode or
            // ResponseBean.
            s = "{\"ecode\":\"-200\",\"emsg\":\"连接超时\"}";
        }
        return s;
    }

    /**
     * 读取输入流，按行拼接，且不进行urldecode
     *
     * @param in
     * @return
     * @throws IOException
     */
    private static String read(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        try {
            // InputStreamReader without a charset decodes with the platform default.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String s = reader.readLine();
            // Lines are appended with no separator, so a body "a\r\nb" comes back as "ab".
            while (s != null) {
                sb.append(s);
                s = reader.readLine();
            }
            reader.close();
        } catch (Exception e) {
            KLog.e(TAG, e);
            e.printStackTrace();
            // The exception is logged and rethrown; the finally block still closes the stream.
            throw e;
        } finally {
            in.close();
        }
        return sb.toString();
    }
}
