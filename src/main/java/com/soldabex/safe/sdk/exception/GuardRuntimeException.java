/*
 * Unchecked exception base carrying a detail message for SDK errors.
 */
package com.soldabex.safe.sdk.exception;

public class GuardRuntimeException extends RuntimeException {

    public GuardRuntimeException(String detailMessage) {
        super(detailMessage);
    }
}
