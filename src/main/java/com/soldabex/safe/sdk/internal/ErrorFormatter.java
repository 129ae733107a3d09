package com.soldabex.safe.sdk.internal;

/**
 * Converts throwables into coded errors.
 */
public final class ErrorFormatter {

    /**
     * Format original throwable into coded error.
     *
     * @param source the throwable to format.
     * @return the formatted throwable, never return null.
     */
    public static Throwable format(Throwable source) {
        return wrap(source);
    }

    /**
     * A throwable with a non-null ErrorType is returned unchanged. Anything else, null included,
     * is wrapped, so the result is never null.
     */
    private static Throwable wrap(Throwable source) {
        Throwable target = null;

        LogBuffer.getInstance().getDefaultKey();

        ErrorType type = null;
        if (source instanceof ErrorCoded) {
            ErrorCoded codedException = (ErrorCoded) source;
            type = codedException.getErrorType();
        }

        if (type != null) {
            target = source;
        } else {
            target = new WrappedException(source);
        }

        return target;
    }
}
