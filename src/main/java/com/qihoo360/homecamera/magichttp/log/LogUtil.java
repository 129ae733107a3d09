/*
 * Provides a single logger whose writeAsync wraps each message in a LogTask for LogExecutor. Its
 * dateFormat is shared with LogTask for entry timestamps and rotated file names.
 */
package com.qihoo360.homecamera.magichttp.log;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Asynchronous logger that appends messages to a log file.
 */
public final class LogUtil {

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault());
    private static LogUtil instance = new LogUtil();

    private LogUtil() {
    }

    public static LogUtil getInstance() {
        return instance;
    }

    public final void writeAsync(String message) {
        LogExecutor.execute(new LogTask(this, message));
    }
}
