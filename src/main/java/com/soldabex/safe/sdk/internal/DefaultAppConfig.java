package com.soldabex.safe.sdk.internal;

/**
 * The configuration used when the host app supplies none.
 */
final class DefaultAppConfig implements AppConfig {
}
