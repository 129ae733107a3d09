package com.soldabex.safe.sdk.internal;

/**
 * Marker interface for objects kept in the {@link ObserverRegistry}.
 */
public interface Observer
{
}
