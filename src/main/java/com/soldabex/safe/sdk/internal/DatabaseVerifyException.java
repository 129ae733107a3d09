/*
 * Unchecked exception for a failed database verification, reported as SignatureVerify and logged
 * when created.
 */
package com.soldabex.safe.sdk.internal;

public final class DatabaseVerifyException extends GuardRuntimeException {

    public DatabaseVerifyException(String message) {
        super(message);
    }

    public ErrorType getErrorType() {
        return ErrorType.SignatureVerify;
    }
}
