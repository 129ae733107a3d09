package com.soldabex.safe.sdk.internal;

/**
 * Receives only events whose name equals getEventName(). Listeners with higher getPriority() run first.
 */
public abstract class EventListener {

    public abstract String getEventName();

    public int getPriority() {
        return 0;
    }

    public abstract void onEvent(Event event);
}
