/*
 * Sends requests to cameras and renders objects as JSON text. send runs a fresh
 * SendXmppMessageTask per call and blocks until it returns. toJson walks an object's declared
 * fields by reflection, writing boxed primitives and strings as they are, nulls as the text
 * "null", and other values as nested JSON strings built by toJsonIgnoring.
 */
package com.v2.clsdk.xmpp;

import com.v2.clsdk.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class XmppMessageManager {


    /**
     * When true, every send goes over websocket whatever the camera supports; SendXmppMessageTask
     * reads it on each send.
     */
    public static boolean webSocketEnabled = false;
    public static XmppResponse send(String srcId, XmppRequest request) {
        return new SendXmppMessageTask(srcId, request).execute();
    }

    public static String toJson(Object obj) {
        String result = null;

        if (obj != null) {
            JSONObject jsonObject = new JSONObject();

            // getDeclaredFields skips inherited fields, so those never reach the JSON.
            Field[] fields = obj.getClass().getDeclaredFields();
            if (fields != null && fields.length > 0) {

                for (Field field : fields) {
                    try {
                        field.setAccessible(true);

                        Object value = null;

                        value = field.get(obj);
                        if (value == null) {
                            jsonObject.put(field.getName(), String.valueOf(value));
                        } else if (isPrimitive(value)) {
                            jsonObject.put(field.getName(), value);
                        } else {
                            // The nested result is text, so it is stored as an escaped JSON
                            // string, not an object; the ignore list starts with the outer class.
                            List<Class<?>> ignoreClass = new ArrayList<Class<?>>();
                            ignoreClass.add(obj.getClass());
                            jsonObject.put(field.getName(), toJsonIgnoring(ignoreClass, value));
                        }
                    } catch (Exception e) {
                        // A field that fails is logged and skipped; the other fields still go out.
                        Log.info("XMPPMESSAGEMANAGER", e, "formatObjectToJson occur unexpectd error");
                    }
                }

                // An object with no declared fields yields null rather than "{}".
                result = jsonObject.toString();
            }
        }

        return result;
    }

    /**
     * Each level adds the enclosing class to a copy of the ignore list, and a field whose value's
     * class is listed is left out entirely, which stops cycles. Unlike toJson, a null obj gives
     * "{}".
     */
    private static String toJsonIgnoring(List<Class<?>> ignoreClass, Object obj) {
        JSONObject jsonObject = new JSONObject();;
        if (obj != null) {
            Field[] fields = obj.getClass().getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    try {
                        field.setAccessible(true);

                        Object value = null;

                        value = field.get(obj);
                        if (value == null) {
                            jsonObject.put(field.getName(), String.valueOf(value));
                        } else if (isPrimitive(value)) {
                            jsonObject.put(field.getName(), value);
                        } else if (!ignoreClass.contains(value.getClass())) {
                            List<Class<?>> ignore = new ArrayList<Class<?>>();
                            ignore.addAll(ignoreClass);
                            ignore.add(obj.getClass());
                            jsonObject.put(field.getName(), toJsonIgnoring(ignore, value));
                        }
                    } catch (Exception e) {
                        Log.info("XMPPMESSAGEMANAGER", e, "formatObjectToJson with igored class occur unexpectd error");
                    }
                }
            }
        }

        return jsonObject.toString();
    }

    /**
     * Anything else, arrays and collections included, is walked as a nested object.
     */
    private static boolean isPrimitive(Object value) {
        return value instanceof Integer
                || value instanceof Double
                || value instanceof Float
                || value instanceof Character
                || value instanceof Byte
                || value instanceof Short
                || value instanceof Long
                || value instanceof String
                || value instanceof Boolean;
    }
}
