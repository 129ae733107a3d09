package com.beldelix.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.beldelix.app.net.HttpParameters;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class Utils {

    /**
     * 图片缓存目录（以 / 结尾）
     */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/WoHome/image/";
    public static final String IMAGE_EBOOK_PATH = Environment.getExternalStorageDirectory().getPath() + "/WoHome/ebook/";

    private Utils() {
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkEnable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 把参数以 ?k=v&k=v 的形式（URL编码）接在 baseUrl 后面；参数为空时返回 baseUrl
     */
    public static String enCodePathParameters(String baseUrl, HttpParameters params) {
        if (params == null || params.getParams().isEmpty()) {
            return baseUrl;
        }
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append(baseUrl.contains("?") ? "&" : "?");
        boolean first = true;
        for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
            if (!first) {
                sb.append("&");
            }
            first = false;
            Object value = entry.getValue();
            sb.append(encode(entry.getKey())).append("=").append(encode(value == null ? "" : String.valueOf(value)));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * 把参数编码成JSON对象文本（数组参数成为JSON数组）；参数为空时返回 "{}"
     */
    public static String encodeBodyParameters(HttpParameters params) {
        if (params == null) {
            return "{}";
        }
        return new GsonBuilder().disableHtmlEscaping().create().toJson(params.getParams());
    }

    public static byte[] fileToByteArray(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 收起软键盘
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isHuaWeiDevice() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaoMiDevice() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSdExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static SharedPreferences getSpf(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
