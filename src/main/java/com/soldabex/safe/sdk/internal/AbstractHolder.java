/*
 * Empty abstract base type declaring no members.
 */
package com.soldabex.safe.sdk.internal;

public abstract class AbstractHolder {
}
