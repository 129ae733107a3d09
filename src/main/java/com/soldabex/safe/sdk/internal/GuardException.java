/*
 * Checked base exception that implements ErrorCoded and logs its message, and the cause when one
 * is given, through Logger as soon as it is constructed.
 */
package com.soldabex.safe.sdk.internal;

abstract class GuardException extends Exception implements ErrorCoded {
    public GuardException(String detailMessage) {
        super(detailMessage);
        Logger.logError("GuardException", detailMessage);
    }

    public GuardException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        Logger.logErrorObjects("GuardException", detailMessage, throwable);
    }
}
