/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk.entity;

import com.google.gson.JsonElement;
import com.qihoo.jiasdk.util.JsonUtil;

/** A push message: type 3 = event, 4 = task result. */
public class Push {
    public int type;
    public String sn;
    public long createtime;
    public Value value;

    public static class Value {
        public String taskid;
        public String sn;
        public JsonElement data;

        public <T> T getData(Class<T> clazz) {
            return data == null ? null : JsonUtil.gson.fromJson(data, clazz);
        }
    }
}
