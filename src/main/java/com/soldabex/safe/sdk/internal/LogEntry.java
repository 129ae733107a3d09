package com.soldabex.safe.sdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志条目。
 */
final class LogEntry {

    /**
     * 日志标签。
     */
    private String tag;

    /**
     * 线程id。
     */
    private long threadId;

    /**
     * 时间戳。
     */
    private String timestamp;

    /**
     * 消息。
     */
    private String message;

    /**
     * 构造日志对象。
     * @param tagParam 日志标签。
     * @param threadIdParam 线程ID。
     * @param timestampParam 时间戳。
     * @param messageParam 消息。
     */
    public LogEntry(String tagParam, long threadIdParam, String timestampParam, String messageParam) {
        threadId = threadIdParam;
        timestamp = timestampParam;
        message = messageParam;
        tag = tagParam;
    }

    /**
     * 将日志内容转换为JSON对象。
     * @return JSON对象。
     * @throws JSONException
     */
    public JSONObject toJson() throws JSONException {
        // These four keys are what readers of the drained log see. With org.json, putting a null
        // tag or message leaves that key out.
        JSONObject logJsonObj = new JSONObject();

        logJsonObj.put("Tag", tag);
        logJsonObj.put("Message", message);
        logJsonObj.put("ThreadId", threadId);
        logJsonObj.put("Timestamp", timestamp);

        return logJsonObj;
    }
}
