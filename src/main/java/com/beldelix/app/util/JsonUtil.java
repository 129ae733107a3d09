package com.beldelix.app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson 转换；输入为空或不是合法JSON时返回 null
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * boolean 字段也接受 "true"/"false"/"1"/"0" 字符串和数字
     */
    private static final TypeAdapter<Boolean> BOOLEAN_ADAPTER = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case BOOLEAN:
                    return in.nextBoolean();
                case NUMBER:
                    return in.nextInt() != 0;
                case STRING:
                    String s = in.nextString();
                    return "true".equalsIgnoreCase(s) || "1".equals(s);
                case NULL:
                    in.nextNull();
                    return null;
                default:
                    in.skipValue();
                    return null;
            }
        }
    };

    private static final Gson gsonWithBoo = new GsonBuilder()
            .registerTypeAdapter(Boolean.class, BOOLEAN_ADAPTER)
            .registerTypeAdapter(boolean.class, BOOLEAN_ADAPTER)
            .create();

    public static <T> T objectFromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T objectFromJsonWithBoo(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return gsonWithBoo.fromJson(json, clazz);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String jsonFromObject(Object object) {
        return gson.toJson(object);
    }
}
