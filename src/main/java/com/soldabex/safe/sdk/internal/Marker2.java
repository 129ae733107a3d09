/*
 * Declares no members, so implementing it only adds the type.
 */
package com.soldabex.safe.sdk.internal;

public interface Marker2 {
}
