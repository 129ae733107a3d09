package com.unicom.wohome.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley multipart/form-data POST：文本参数加一个可选的文件，响应以字符串交给 listener。
 * clazz 是响应对应的类型，由调用者自己解析。
 */
public class MultipartRequest<T> extends Request<String> {

    private static final String BOUNDARY = "----WoHomeFormBoundary" + System.currentTimeMillis();
    private static final String LINE_END = "\r\n";

    private final Response.Listener<String> listener;
    private final String filePartName;
    private final File file;
    private final Map<String, String> params;
    private final Class<T> clazz;

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            String filePartName, File file, Map<String, String> params, Class<T> clazz) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.filePartName = filePartName;
        this.file = file;
        this.params = params;
        this.clazz = clazz;
    }

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            Map<String, String> params, Class<T> clazz) {
        this(url, errorListener, listener, null, null, params, clazz);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("--").append(BOUNDARY).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                    sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
                    bos.write(sb.toString().getBytes("UTF-8"));
                }
            }
            if (file != null && filePartName != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("--").append(BOUNDARY).append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\"").append(filePartName)
                        .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
                sb.append("Content-Type: application/octet-stream").append(LINE_END);
                sb.append(LINE_END);
                bos.write(sb.toString().getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        bos.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                bos.write(LINE_END.getBytes("UTF-8"));
            }
            bos.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
