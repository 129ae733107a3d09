/*
 * An Observer implementation that adds no fields or methods of its own.
 */
package com.soldabex.safe.sdk.internal;

public final class NoopObserver implements Observer {
}
