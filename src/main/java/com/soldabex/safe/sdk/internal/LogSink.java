package com.soldabex.safe.sdk.internal;

/**
 * Destination for Logger.log output; writeLog returns an int result to the caller.
 */
interface LogSink{
    int writeLog(String tag, String msg);
    void setHandler(final LogRecord handler);
}
