/*
 * Checked exception, reported as DownloadException, that DownloadTask passes to its callback when
 * no file path results.
 */
package com.soldabex.safe.sdk.internal;

public final class DownloadException extends GuardException {

    public DownloadException(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.DownloadException;
    }

}
