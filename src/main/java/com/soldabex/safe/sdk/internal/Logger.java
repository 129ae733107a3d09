/*
 * Static logging front end. log hands text to the LogSink taken from LogWriter when the class
 * loads. The level methods funnel into logInternal, which writes to android.util.Log only for a
 * non-null tag of at most 23 characters, and only when LogConfig reports a debug build. Each level
 * method returns the byte count from android.util.Log, or 0 when nothing is written.
 */
package com.soldabex.safe.sdk.internal;

import android.util.Log;

public final class Logger {
    private static LogSink sink;

    static
    {
        sink = LogWriter.getInstance();
    }

    /**
     * Goes straight to the sink, skipping the tag-length and debug-build checks, and returns
     * whatever writeLog returns.
     */
    public static int log(final String tag, final String msg){
        return sink.writeLog(tag, msg);
    }

    public static int logVerbose(final String tag, final String msg) {
        return logInternal(tag, LogLevel.Verbose, null, msg);
    }

    public static int logInfo(final String tag, final String msg) {
        return logInternal(tag, LogLevel.Info, null, msg);
    }

    public static int logWarn(final String tag, final String msg) {
        return logInternal(tag, LogLevel.Warn, null, msg);
    }

    public static int logDebug(final String tag, final String msg) {
        return logInternal(tag, LogLevel.Debug, null, msg);
    }

    /**
     * Objects are joined with no separator and null entries are replaced by a notice, so ("a",
     * null, 5) logs "aLogger Error Object number: 1 is equal to null5"; a null array logs an empty
     * message.
     */
    public static int logDebugObjects(final String tag, final Object... objs) {
        final StringBuilder s = new StringBuilder(64);
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                final Object obj = objs[i];
                if (obj == null) {
                    s.append("Logger Error Object number: ").append(i).append(" is equal to null");
                } else {
                    s.append(String.valueOf(obj));
                }
            }
        }
        return logInternal(tag, LogLevel.Debug, null, s.toString());
    }

    public static int logError(final String tag, final String msg) {
        return logInternal(tag, LogLevel.Error, null, msg);
    }

    /**
     * Builds its message the same way as logDebugObjects but logs it at Error level.
     */
    public static int logErrorObjects(final String tag, final Object... objs) {
        final StringBuilder s = new StringBuilder(64);
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                final Object obj = objs[i];
                if (obj == null) {
                    s.append("Logger Error Object number: ").append(i).append(" is equal to null");
                } else {
                    s.append(String.valueOf(obj));
                }
            }
        }
        return logInternal(tag, LogLevel.Error, null, s.toString());
    }


    protected static int logInternal(final String tag, final LogLevel level, final Throwable throwable, final String msg) {
        int logResult = 0;

        // A null or overlong tag skips every level and leaves logResult at 0.
        if (tag != null && tag.length() <= 23) {

            switch (level) {
                case Verbose:
                {
                    if (isLoggable(tag, Log.VERBOSE)) {
                        // With a throwable, the three-argument overload also logs its stack trace.
                        logResult = throwable == null ? Log.v(tag, msg) : Log.v(tag, msg, throwable);
                    }
                    break;
                }
                case Debug:
                {
                    if (isLoggable(tag, Log.DEBUG)) {
                        logResult = throwable == null ? Log.d(tag, msg) : Log.d(tag, msg, throwable);
                    }
                    break;
                }
                case Info:
                {
                    if (isLoggable(tag, Log.INFO)) {
                        logResult = throwable == null ? Log.i(tag, msg) : Log.i(tag, msg, throwable);
                    }
                    break;
                }
                case Warn:
                {
                    if (isLoggable(tag, Log.WARN)) {
                        logResult = throwable == null ? Log.w(tag, msg) : Log.w(tag, msg, throwable);
                    }
                    break;
                }
                case Error:
                {
                    if (isLoggable(tag, Log.ERROR)) {
                        logResult = throwable == null ? Log.e(tag, msg) : Log.e(tag, msg, throwable);
                    }
                    break;
                }
                case Assert:
                {
                    if (isLoggable(tag, Log.ASSERT)) {
                        logResult = throwable == null ? Log.wtf(tag, msg) : Log.wtf(tag, msg, throwable);
                    }
                    break;
                }
            }
        }
        return logResult;
    }

    /**
     * Tag and level are ignored, so every level is switched on or off together by the debug build
     * flag.
     */
    private static boolean isLoggable(final String tag, final int level)
    {
        return LogConfig.isDebugBuild();
    }

    /**
     * The sink itself is never replaced; the given LogRecord is passed to the current sink's
     * setHandler.
     */
    public static void setSink(LogRecord sink) {
        Logger.sink.setHandler(sink);
    }
}
