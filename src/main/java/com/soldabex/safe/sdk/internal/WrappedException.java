/*
 * Wraps a throwable that carries no error type as a GeneralException. It returns the wrapped
 * throwable's own messages and a cause whose stack trace is trimmed.
 */
package com.soldabex.safe.sdk.internal;

final class WrappedException extends GuardException {
    private Throwable wrapped;

    WrappedException(Throwable wrapped) {
        super("Something went wrong while executing...", wrapped);
        this.wrapped = wrapped;
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.GeneralException;
    }

    @Override
    public String getMessage() {
        return wrapped.getMessage();
    }

    @Override
    public String getLocalizedMessage() {
        return wrapped.getLocalizedMessage();
    }

    @Override
    public synchronized Throwable getCause() {
        Throwable target = wrapped.getCause();
        if (target == null) {
            target = wrapped;
        }

        // Traces longer than 32 frames are cut to 32: the first 18, a marker frame, then the last
        // 13. For 100 frames this keeps frames 0-17 and 87-99, with the marker's line number set
        // to 100 - 32 = 68. The trace is replaced on the target itself, so later calls find 32
        // frames and leave it as is.
        StackTraceElement[] stackTrace = target.getStackTrace();
        if (stackTrace != null && stackTrace.length > 32) {
            StackTraceElement[] newStackTrace = new StackTraceElement[32];

            System.arraycopy(stackTrace, 0, newStackTrace, 0, 18);
            newStackTrace[18] = new StackTraceElement("More", "..", "total ignore lines",
                    stackTrace.length - 32);
            System.arraycopy(stackTrace, stackTrace.length - 13,
                    newStackTrace, 19, 13);

            target.setStackTrace(newStackTrace);
        }

        return target;
    }
}
