/*
 * Unchecked exception for failed argument checks, reported as the IllegalArgumentException error
 * type and logged when created.
 */
package com.soldabex.safe.sdk.internal;

public final class CheckFailedException extends GuardRuntimeException {
    public CheckFailedException(String message) {
        super(message);
    }

    public ErrorType getErrorType() {
        return ErrorType.IllegalArgumentException;
    }
}
