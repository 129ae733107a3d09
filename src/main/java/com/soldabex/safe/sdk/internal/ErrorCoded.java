package com.soldabex.safe.sdk.internal;

/**
 * ErrorFormatter returns throwables of this type unchanged when getErrorType() is non-null.
 */
interface ErrorCoded {

    /**
     * 异常类型.
     *
     * @return the error type
     */
    ErrorType getErrorType();
}
