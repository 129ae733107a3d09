/*
 * Presenter with no members; it adds nothing beyond the interface.
 */
package com.soldabex.safe.sdk.internal;

public final class StubModelA implements Presenter {
}
