/*
 * Writes messages to Android logcat under a fixed tag. A message is dropped when
 * LoggerFactory.isNeedLog is false or its level is below LoggerFactory.minLevel; otherwise each
 * LogLevel goes to the matching Log method.
 */
package com.fenvavel.multidex.log;

import android.util.Log;

public class LogcatLogger implements Logger {

    private final String tag;

    public LogcatLogger(final String tag){
        this.tag = tag;
    }

    /**
     * Uses the class's simple name as the tag, e.g. LogcatLogger.class gives "LogcatLogger".
     */
    public LogcatLogger(final Class<?> clazz) {
        this(clazz.getSimpleName());
    }


  public void log(String message, LogLevel level) {
    // Example: with minLevel WARN (3), an INFO (2) message is dropped and an ERROR (4) one reaches
    // Log.e.
    if(LoggerFactory.isNeedLog && level.getLevel() >= LoggerFactory.minLevel.getLevel()) {
        switch(level){
        case DBUG:
            Log.d(this.tag,message);
            break;
        case INFO:
            Log.i(this.tag,message);
            break;
        case WARN:
            Log.w(this.tag,message);
            break;
        case ERROR:
            Log.e(this.tag,message);
            break;
        default:
            break;
        }
    }
  }


 public void log(String message, LogLevel level,Throwable throwable){
   if(LoggerFactory.isNeedLog && level.getLevel() >= LoggerFactory.minLevel.getLevel()) {
    switch(level){
    case DBUG:
        Log.d(this.tag,message,throwable);
        break;
    case INFO:
        Log.i(this.tag,message,throwable);
        break;
    case WARN:
        Log.w(this.tag,message,throwable);
        break;
    case ERROR:
        Log.e(this.tag,message,throwable);
        break;
    default:
        break;
    }
  }
 }

}
