package com.soldabex.safe.sdk.internal;

public enum LogLevel {
    Verbose,
    Debug,
    Info,
    Warn,
    Error,
    /**
     * Logger.logInternal has no branch for this level, so its messages are dropped.
     */
    Fatal,
    Assert;

}
