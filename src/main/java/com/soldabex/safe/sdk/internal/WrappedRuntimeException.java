/*
 * Unchecked exception that carries only a cause and adds no message of its own.
 */
package com.soldabex.safe.sdk.internal;

public final class WrappedRuntimeException extends RuntimeException {
	public WrappedRuntimeException(Throwable cause) {
		super(cause);
	}
}
