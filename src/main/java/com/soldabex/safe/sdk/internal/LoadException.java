/*
 * Unchecked exception with a fixed signature-verification failure message, reported as
 * SignatureVerify and logged when created.
 */
package com.soldabex.safe.sdk.internal;

public final class LoadException extends GuardRuntimeException {

    public LoadException() {
        super("Verify signature failed! Please contact Acme Software Inc.");
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.SignatureVerify;
    }
}
