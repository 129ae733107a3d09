package com.soldabex.safe.sdk.internal;

/**
 * Adds no methods to TaskCallback; DownloadTask takes only this type.
 */
public interface FileCallback<T> extends TaskCallback<T> {
}
