package com.fenvavel.opensdk.api;

class MimeUtil {
    /** The charset parameter of a mime type such as "text/html; charset=GBK", or def. */
    static String parseCharset(String mime, String def) {
        if (mime == null) {
            return def;
        }
        String[] parts = mime.split(";");
        for (int i = 1; i < parts.length; i++) {
            String[] pair = parts[i].trim().split("=", 2);
            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                return pair[1].trim().replace("\"", "");
            }
        }
        return def;
    }
}
