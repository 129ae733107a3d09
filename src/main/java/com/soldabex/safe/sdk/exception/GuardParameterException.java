/*
 * Unchecked GuardRuntimeException subtype for rejected parameters.
 */
package com.soldabex.safe.sdk.exception;

public class GuardParameterException extends GuardRuntimeException {

    public GuardParameterException(String detailMessage) {
        super(detailMessage);
    }
}
