/*
 * Plain holder pairing a string value with a timestamp and an enabled flag.
 */
package com.soldabex.safe.sdk.internal;

public final class FileInfo {

    public String value;
    public long timestamp;
    public boolean enabled;

}
