package com.beldelix.app.net;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按加入顺序保存键值，值可为字符串或数组（如 Conds[]、DevMethodExt[]）
 */
public class HttpParameters {

    private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

    public HttpParameters() {
    }

    public void add(String key, Object value) {
        params.put(key, value);
    }

    public Object getValue(String key) {
        return params.get(key);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Bundle getBundleParams() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                bundle.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof Double) {
                bundle.putDouble(entry.getKey(), (Double) value);
            } else {
                bundle.putString(entry.getKey(), value == null ? "" : String.valueOf(value));
            }
        }
        return bundle;
    }
}
