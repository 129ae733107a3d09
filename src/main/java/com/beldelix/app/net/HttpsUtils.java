/*
 * Sends HTTP(S) GET and POST requests and multipart file uploads through HttpURLConnection and
 * returns the response body as a String. The public entry points choose a read timeout and body
 * encoding, then call doHttpsGet, doHttpPost or uploadFile. Those build the connection and pass it
 * to doPostResponse or doResponse, which call read() on a 200 status. Exceptions caught along the
 * way become a JSON-serialized ResponseBean with an error code, so callers check the returned JSON
 * rather than catching. The class keeps no mutable state, only timeout constants in milliseconds.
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

import javax.net.ssl.HttpsURLConnection;

public class HttpsUtils {
    private static final String TAG = "HttpsUtils";
    /**
     * Read timeout of 360000 ms (six minutes), used only by openPostUrlByGeneralGet.
     */
    private static final int SO_TIMEOUT_GENERAL_GET = 360000;
    /**
     * Default read timeout of 15 s; uploadFile also passes it as a connect timeout.
     */
    private static final int SO_TIMEOUT = 15000;
    /**
     * Connect timeout of 10 s for the GET and POST paths.
     */
    private static final int CONNECTION_TIMEOUT = 10000;

    /**
     * @Title: openGetUrl
     * @Description: Https get请求
     * @param urlStr
     * @return: String
     */
    public static String openGetUrl(String urlStr) {
        // GET with the 15 s read timeout; errors come back as JSON, not exceptions.
        return doHttpsGet(urlStr, SO_TIMEOUT);
    }

    public static String openPostUrl(String urlAPI, HttpParameters bodyParameters) {
        int timeout = SO_TIMEOUT;
        // Encodes the parameters with Utils.encodeBodyParameters and trims them before sending,
        // yet the request still declares Content-type application/json.
        String params = Utils.encodeBodyParameters(bodyParameters);
        return doHttpPost(urlAPI, params.trim(), timeout);
    }

    public static String openPostUrl(String urlAPI, String bodyJsonString) {
        // Sends the string unchanged, with no trimming, unlike the HttpParameters overload.
        return doHttpPost(urlAPI, bodyJsonString, SO_TIMEOUT);
    }

    public static String openPostUrlByGeneralGet(String urlAPI, HttpParameters bodyParameters, String token) {
        // Same as openPostUrl(String, HttpParameters) except the read timeout is six minutes
        // instead of 15 s.
        int timeout = SO_TIMEOUT_GENERAL_GET;
        String params = Utils.encodeBodyParameters(bodyParameters);
        return doHttpPost(urlAPI, params.trim(), timeout);
    }

    /**
     * @Title: doHttpsGet
     * @Description: HttpsUrlConnection一个get请求
     * @param urlStr
     * @param timeout 超时
     * @return: String
     */
    private static String doHttpsGet(String urlStr, int timeout) {
        String response = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Only https URLs get the socket factory from this package's SSLSocketFactory; the
            // cast to HttpsURLConnection is valid only for that protocol, so plain http keeps the
            // default setup.
            if (url.getProtocol().toLowerCase().equals("https")) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(SSLSocketFactory.getSslSocketContext().getSocketFactory());
            }
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-type", "application/json");
            conn.setRequestProperty("Connection", "keep-alive");
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(timeout);
            // Despite its name, doPostResponse serves GET as well: getResponseCode sends the
            // request and the body is read on 200.
            response = doPostResponse(conn, urlStr);
            KLog.d(Thread.currentThread().getId() + "URL: " + url);
            KLog.json("HttpsUtils doHttpsGet Ok ", response);

        } catch (ConnectException e) {
            KLog.e("HttpsUtils doHttpsGet fail ", e.getMessage());
            e.printStackTrace();
            ResponseBean responseBean = new ResponseBean();
            responseBean.setEcode(SystemCode.ECODE_NETWORK_TIMEOUT);
            response = JsonUtil.jsonFromObject(responseBean);
        } catch (IOException e) {
            KLog.e(TAG, Thread.currentThread().getId() + " doHttpsGet fail:" + urlStr + " " + e.getMessage());
            e.printStackTrace();
            ResponseBean responseBean = new ResponseBean();
            responseBean.setEcode(SystemCode.ECODE_NETWORK_TIMEOUT);
            response = JsonUtil.jsonFromObject(responseBean);
        } catch (Exception e) {
            KLog.e(TAG, Thread.currentThread().getId() + " doHttpsGet fail:" + urlStr + " " + e.getMessage());
            e.printStackTrace();
            final ResponseBean errorBean = new ResponseBean();
            errorBean.setEcode(SystemCode.ECODE_SYSBUSI);
            response = JsonUtil.jsonFromObject(errorBean);
        } finally {

            // Calling getInputStream on a failed or non-2xx connection can throw IOException; each
            // close is wrapped separately so the error stream is still closed and disconnect still
            // runs.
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

        return response;
    }

    /**
     * @Title: doHttpPost
     * @Description: HttpsUrlConnection一个post 请求
     * @param url
     * @param params post参数
     * @param timeout
     * @return: String
     */
    private static String doHttpPost(String url, String params, int timeout) {
        String response = null;
        HttpURLConnection conn = null;
        try {
            // Unlike doHttpsGet, no custom SSL socket factory is set here, so https URLs use the
            // connection's defaults.
            URL Url = new URL(url);
            conn = (HttpURLConnection) Url.openConnection();

            KLog.i(TAG, Thread.currentThread().getId() + " 请求url:" + url);
            KLog.i(TAG, Thread.currentThread().getId() + " 请求params:" + params);
            conn.setRequestMethod("POST");//set post
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-type", "application/json");
            conn.setRequestProperty("Connection", "keep-alive");
            // setDoOutput must be set before getOutputStream is called, otherwise writing the body
            // fails.
            conn.setDoOutput(true); // 需要输出
            conn.setConnectTimeout(CONNECTION_TIMEOUT);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(false); // 不允许缓存

            //put post parameters
            conn.getOutputStream().write(params.getBytes("utf-8"));
            // The body must be fully written and the stream closed before doPostResponse, because
            // getResponseCode is what completes the request.
            conn.getOutputStream().flush();
            conn.getOutputStream().close();
            response = doPostResponse(conn, url);
            KLog.d(Thread.currentThread().getId() + "URL: " + url);
            KLog.json("HttpsUtils doHttpPost Ok:", response);

        } catch (ConnectException e) {
            KLog.e(TAG, Thread.currentThread().getId() + " doHttpPost fail:" + url + " " + e.getMessage());
            e.printStackTrace();
            ResponseBean responseBean = new ResponseBean();
            responseBean.setEcode(SystemCode.ECODE_NETWORK_TIMEOUT);
            responseBean.setEmsg("连接异常，请稍后重试");
            response = JsonUtil.jsonFromObject(responseBean);
        } catch (IOException e) {
            KLog.e(TAG, Thread.currentThread().getId() + " doHttpPost fail:" + url + " " + e.getMessage());
            e.printStackTrace();
            ResponseBean responseBean = new ResponseBean();
            responseBean.setEcode(SystemCode.ECODE_NETWORK_TIMEOUT);
            responseBean.setEmsg("连接异常，请稍后重试");
            response = JsonUtil.jsonFromObject(responseBean);
        } catch (Exception e) {
            KLog.e(TAG, Thread.currentThread().getId() + " doHttpPost fail:" + url + " " + e.getMessage());
            e.printStackTrace();
            final ResponseBean errorBean = new ResponseBean();
            errorBean.setEcode(SystemCode.ECODE_SYSBUSI);
            response = JsonUtil.jsonFromObject(errorBean);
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
        return response;
    }

    /**
     * 上传文件
     *
     * @param textParams 文本包
     * @param fileParams 文件包
     * @return
     */
    public static String uploadFile(String urlStr, Bundle textParams, Map<String, File> fileParams) {
        HttpURLConnection urlConn = null;
        String res = "";
        try {
            //post提交图片且携带参数:文本参数以键值对方式提交，图片参数以文件流方式提交
            KLog.d("HttpsUtils", "上传url: " + urlStr);
            // sendFormData opens the connection and writes the whole multipart body; any exception
            // it rethrows is caught below.
            urlConn = sendFormData(urlStr, textParams, fileParams);

            // These calls replace the 30 s connect timeout set in sendFormData with 15 s; the read
            // timeout stays at 60 s.
            urlConn.setConnectTimeout(SO_TIMEOUT);
            urlConn.setReadTimeout(60000);
            // doResponse returns the raw body on 200; any other status yields the timeout error
            // JSON, with the server's error body ignored.
            res = doResponse(urlConn);
            KLog.d("HttpsUtils", "uploadFile responseContent: " + res);
            res = res.trim();
        } catch (Exception e) {
            e.printStackTrace();
            ResponseBean responseBean = new ResponseBean();
            responseBean.setEcode(SystemCode.ECODE_NETWORK_TIMEOUT);
            res = JsonUtil.jsonFromObject(responseBean);
        } finally {
            if (urlConn != null)
                urlConn.disconnect();
        }

        return res;
    }

    /**
     * 上传文件 核心
     *
     * @param reqUrl    url地址
     * @param textMap   文本内容
     * @param fileRawPaths 文件
     * @return
     */
    private static HttpURLConnection sendFormData(String reqUrl, Bundle textMap, Map<String, File> fileRawPaths) throws Exception {
        HttpURLConnection urlConn = (HttpURLConnection) new URL(reqUrl).openConnection();
        urlConn.setRequestMethod("POST");
        urlConn.setConnectTimeout(30000);
        urlConn.setReadTimeout(60000);
        urlConn.setRequestProperty("connection", "keep-alive");
        urlConn.setRequestProperty("Charset", "UTF-8");
        // Fixed boundary: each part begins with "--" plus this value, and the body ends with the
        // same marker followed by "--".
        String BOUNDARY = "-----------------------------114975832116442893661388290519"; // 定义数据分隔线
        urlConn.setRequestProperty("Content-Type",
                "multipart/form-data; boundary=" + BOUNDARY);
        urlConn.setRequestProperty("Accept", "*/*");

        final String boundary = "--" + BOUNDARY;
        StringBuffer params = new StringBuffer();
        // Each Bundle entry becomes a text part made of a boundary line, a Content-Disposition
        // header, a blank line, the value and a CRLF.
        if (textMap != null) {
            for (Iterator<String> iter = textMap.keySet().iterator(); iter.hasNext(); ) {
                String name = iter.next();
                params.append(boundary).append("\r\n");
                params.append("Content-Disposition: form-data; name=\"").append(name).append("\"")
                        .append("\r\n\r\n");
                // Only String, Double, Integer, Long and Float values are written. Other types, or
                // a null value, leave the part with an empty value but still emit its headers.
                if (textMap.get(name) instanceof String) {
                    String value = textMap.getString(name);
                    params.append(value);
                } else if (textMap.get(name) instanceof Double) {
                    double value = textMap.getDouble(name);
                    params.append(value);
                } else if (textMap.get(name) instanceof Integer) {
                    int value = textMap.getInt(name);
                    params.append(value);
                } else if (textMap.get(name) instanceof Long) {
                    long value = textMap.getLong(name);
                    params.append(value);
                } else if (textMap.get(name) instanceof Float) {
                    float value = textMap.getFloat(name);
                    params.append(value);
                }
                params.append("\r\n");
            }
        }

        KLog.i("HttpsUtils", "上传文件参数 " + params);
        // getBytes() without a charset uses the platform default, unlike the explicit UTF-8 in
        // doHttpPost.
        byte[] ps = params.toString().getBytes();

        //发送请求体
        OutputStream os = null;
        try {
        os = urlConn.getOutputStream();
        os.write(ps);

        //发送文件流
        if (fileRawPaths != null) {
            for (Iterator<String> iter = fileRawPaths.keySet().iterator(); iter.hasNext(); ) {
                String fileKey = iter.next();
                File file = fileRawPaths.get(fileKey);
                KLog.i("上传文件的名?   " + fileKey);
                StringBuffer sb = new StringBuffer();
                sb.append(boundary).append("\r\n");
                // The filename sent is the file's absolute path, and every file is labelled with
                // the same Content-Type, whatever its contents.
                sb.append("Content-Disposition: form-data; name=\"").append(fileKey)
                        .append("\"; filename=\"").append(file.getAbsolutePath())
                        .append("\"\r\n");
                sb.append("Content-Type: application/x-www-form-urlencoded").append("\r\n\r\n");

                byte[] fileDiv = sb.toString().getBytes();
                os.write(fileDiv);
                // Utils.fileToByteArray loads the whole file into memory before writing it.
                byte[] bt = Utils.fileToByteArray(file);
                os.write(bt);
                // A CRLF is written only between files; the CRLF after the last file comes from
                // endData. For files A and B the body is: headerA, bytesA, CRLF, headerB, bytesB,
                // CRLF, closing boundary.
                if (iter.hasNext()) {
                    os.write("\r\n".getBytes());
                }
            }
        }

        byte[] endData = ("\r\n" + boundary + "--\r\n").getBytes();
        os.write(endData);

        os.flush();
        os.close();
        } catch (Exception e) {
            // On any write failure the stream is closed and the connection dropped, then the
            // exception is rethrown so uploadFile can build its error JSON.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
            urlConn.disconnect();
            throw e;
        }

        // Returns a connection whose request body is fully written but whose response has not been
        // read yet.
        return urlConn;
    }

    private static String doResponse(HttpURLConnection conn) throws IOException {
        String response;
        // Only exactly 200 counts as success; for example, 201 or 204 also produce the error bean.
        if (conn.getResponseCode() == 200) {
            response = read(conn.getInputStream());
        } else {
            ResponseBean responseBean = new ResponseBean();
            responseBean.setEcode(SystemCode.ECODE_NETWORK_TIMEOUT);
            response = JsonUtil.jsonFromObject(responseBean);
        }

        return response;
    }

    private static String doPostResponse(HttpURLConnection conn, String url) throws IOException {
        String response;
        if (conn.getResponseCode() == 200) {
            response = read(conn.getInputStream());
        } else {
            // For status 400 or above, HttpURLConnection.getInputStream throws an IOException.
            // That exception propagates to the caller's IOException handler, so the caller returns
            // its timeout-error JSON instead of the literal below.
            if (conn.getInputStream() != null) {
                conn.getInputStream().close();
            }
            if (conn.getErrorStream() != null) {
                conn.getErrorStream().close();
            }

            // Fixed JSON literal with ecode as the string "-200"; it is returned for non-200
            // statuses whose input stream opens without throwing, such as 3xx or other 2xx codes.
            response="{\"ecode\":\"-200\",\"emsg\":\"连接超时\"}";
        }

        return response;
    }

    private static String read(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        try {
            // Decodes with the platform default charset, not UTF-8.
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            // Lines are joined without separators, so a body of "a\nb" is returned as "ab".
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line);
            }
            // Closing the reader also closes the underlying stream; the finally block closes it
            // again, which also covers the case where reading fails.
            r.close(); //这里一定要加上r的关闭
        } catch (Exception e) {
            KLog.e(TAG, e);
            e.printStackTrace();
            // After logging, the exception is rethrown so the caller's catch blocks turn it into
            // error JSON.
            throw e;
        } finally {
            in.close();
        }

        return sb.toString();
    }
}
