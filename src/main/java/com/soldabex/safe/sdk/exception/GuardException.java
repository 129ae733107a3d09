/*
 * Checked exception carrying a detail message for SDK failures.
 */
package com.soldabex.safe.sdk.exception;

public class GuardException extends Exception {

    public GuardException(String detailMessage) {
        super(detailMessage);
    }
}
