/*
 * Defines the logging contract and its four severity levels, ordered by number.
 */
package com.fenvavel.multidex.log;

/**
 * Logger
 * Description:Logger Interface
 */
public interface Logger {
    void log(String msg, LogLevel level);

    void log(String msg, LogLevel level, Throwable throwable);

    public enum LogLevel {
        /**
         * Numbers rise with severity, and LogcatLogger compares them to filter messages.
         */
        DBUG(1),
        INFO(2),
        WARN(3),
        ERROR(4);
        private int _level;

        LogLevel(int level) {
            this._level = level;
        }

        public int getLevel() {
            return _level;
        }

        /**
         * Returns the constant with the given number; any unmatched number, e.g. 0 or 7, falls
         * back to DBUG rather than failing.
         */
        public static LogLevel getValue(int level) {
            LogLevel newLevel = DBUG;
            LogLevel[] allLevelValues;
            int count = (allLevelValues = values()).length;
            for(int i = 0; i < count; ++i) {
                LogLevel l = allLevelValues[i];
                if (l.getLevel() == level) {
                    newLevel = l;
                    break;
                }
            }

            return newLevel;
        }
    }
}
