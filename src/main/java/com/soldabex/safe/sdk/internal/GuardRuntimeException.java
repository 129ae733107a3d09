/*
 * Unchecked counterpart of GuardException that logs its message through Logger when constructed.
 */
package com.soldabex.safe.sdk.internal;

abstract class GuardRuntimeException extends RuntimeException implements ErrorCoded {

    public GuardRuntimeException(String message) {
        super(message);
        Logger.logError("GuardRuntimeException", message);
    }
}
