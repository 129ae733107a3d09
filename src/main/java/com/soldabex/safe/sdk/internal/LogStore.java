/*
 * Stores string values by key and looks keys up by index.
 */
package com.soldabex.safe.sdk.internal;

public interface LogStore {

    void putValue(String key ,String value);

    String getDefaultKey();

    String getKeyByIndex(int index);
}
