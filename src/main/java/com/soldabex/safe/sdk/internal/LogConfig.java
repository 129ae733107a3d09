/*
 * Exposes SdkConfig's log-enabled flag, debug flag and version name; every level check in Logger
 * depends on isDebugBuild.
 */
package com.soldabex.safe.sdk.internal;

final class LogConfig {
    private LogLevel level;

    LogConfig(final LogLevel logLevel) {
        this.level = logLevel;
    }

    boolean isEnabled(){
        return SdkConfig.logEnabled;
    }

    static boolean isDebugBuild(){
        return SdkConfig.debug;
    }

    static String getVersionName() {
        return SdkConfig.getVersionName();
    }
}
