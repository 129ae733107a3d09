/*
 * Collects log lines as timestamped entries in a queue created with capacity 100, and hands them
 * out as a single JSON array text. putValue stamps each entry with the calling thread's id and a
 * GMT+8 time. Once the queue holds 100 entries, putValue passes a new empty LogRecord to
 * Logger.setSink. Both getters drain the queue through drainEntries, so each entry is returned at
 * most once.
 */
package com.soldabex.safe.sdk.internal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 日志缓冲器。
 */
public final class LogBuffer implements LogStore {

    /**
     * 日志时间的格式。
     */
    private SimpleDateFormat dateFormat;

    /**
     * 日志缓冲。
     */
    private BoundedQueue<LogEntry> cache;

    public static LogStore getInstance() {
        return LogBufferHolder.INSTANCE;
    }

    /**
     * 构造日志缓冲器。
     */
    private LogBuffer() {
        cache = new BoundedQueue<LogEntry>(100);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Timestamps always use GMT+8, whatever the device's time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }

    /**
     * 添加日志信息。
     * @param key 日志标签。
     * @param value 日志内容。
     */
    @Override
    public void putValue(String key, String value) {
        LogEntry entry = new LogEntry(key, Thread.currentThread().getId(), formatTimestamp(), value);
        cache.offer(entry);
        flushIfFull();
    }

    /**
     * 当日志信息已满时，通知日志文件写入器。
     */
    private void flushIfFull() {
        // Nothing here removes entries, so the check stays true on every later putValue until a
        // getter polls the queue.
        if (cache.size() >= 100) {
            // 通知日志文件写入器。
            Logger.setSink(new LogRecord() {
            });
        }
    }

    /**
     * 格式化日志时间。
     * @return 日志时间。
     */
    private synchronized String formatTimestamp() {
        // Synchronized because SimpleDateFormat keeps mutable state and must not be used from
        // several threads at once.
        long now = System.currentTimeMillis();
        return dateFormat.format(new Date(now));
    }

    @Override
    public String getDefaultKey() {
        // 获取全部日志信息。
        JSONArray logs = drainEntries();
        // 检查日志信息。
        return logs == null ? null : logs.toString();
    }

    /**
     * Polls every entry into a JSON array. Returns null when the queue was empty or when an entry
     * fails to convert; entries already polled are not put back.
     */
    private JSONArray drainEntries() {
        JSONArray logs = new JSONArray();
        // 迭代日志信息。
        for (LogEntry entry = cache.poll(); entry != null; entry = cache.poll()) {
            try {
                // 添加日志对象。
                logs.put(entry.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        // 返回日志消息。
        return logs.length() <= 0 ? null : logs;
    }

    /**
     * index is the indent width passed to JSONArray.toString, so 4 gives four-space pretty
     * printing. A conversion failure returns an error message string instead of null.
     */
    @Override
    public String getKeyByIndex(int index) {
        // 获取全部日志信息。
        JSONArray logs = drainEntries();
        // 检查日志信息。
        if (logs == null)
            return null;

        try {
            // 获取日志字符序列。
            return logs.toString(index);
        } catch (JSONException e) {
            String errorMessage = String.format("%s, %s", "Failed to stringify jsonArray of logs", e.getMessage());
            e.printStackTrace();

            // 返回日志字符串。
            return errorMessage;
        }
    }

    /**
     * 日志缓冲器实例。
     */
    static final class LogBufferHolder {
        private static final LogBuffer INSTANCE = new LogBuffer();
    }
}
