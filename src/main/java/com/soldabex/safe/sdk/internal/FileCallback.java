package com.soldabex.safe.sdk.internal;

/**
 * Adds no methods to ResponseCallback; DownloadTask takes only this type.
 */
public interface FileCallback<T> extends ResponseCallback<T> {
}
