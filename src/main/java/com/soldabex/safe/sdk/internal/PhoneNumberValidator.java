package com.soldabex.safe.sdk.internal;

/**
 * Checks that a number is a mainland mobile number: after normalising (+86, IP prefixes,
 * separators) it is 11 digits starting with 1.
 */
public final class PhoneNumberValidator {

    private final String number;

    public PhoneNumberValidator(String number) {
        this.number = number;
    }

    public boolean isValid() {
        String normalized = PhoneNumberHelper.normalizePhoneNumber(number);
        return normalized != null && normalized.matches("1\\d{10}");
    }
}
