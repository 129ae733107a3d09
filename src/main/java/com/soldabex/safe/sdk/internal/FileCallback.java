package com.soldabex.safe.sdk.internal;

/**
 * Adds no methods to TaskCallback2; DownloadTask takes only this type.
 */
public interface FileCallback<T> extends TaskCallback2<T> {
}
