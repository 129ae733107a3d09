package com.fenvavel.multidex.log;

/**
 * Global log switch and minimum level read by the loggers.
 */
public class LoggerFactory {
    public static boolean isNeedLog = true;
    public static Logger.LogLevel minLevel = Logger.LogLevel.INFO;
}
