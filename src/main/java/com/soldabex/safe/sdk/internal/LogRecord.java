package com.soldabex.safe.sdk.internal;

/**
 * <p>日志记录。
 */
public interface LogRecord {
}
