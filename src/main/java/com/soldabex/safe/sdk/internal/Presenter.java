/*
 * Marker type binding a ViewDelegate type to a data type; declares no members.
 */
package com.soldabex.safe.sdk.internal;

public interface Presenter<T extends ViewDelegate, D> {
}
