package com.soldabex.safe.sdk.internal;

/**
 * Application-side configuration handed to PlatformConfig.setup together with the PlatformInfo.
 */
public interface AppConfig {
}
