/*
 * Named event carrying an argument array and a thread mode, which EventBus uses to decide where
 * listeners run.
 */
package com.soldabex.safe.sdk.internal;

public final class Event {
    private final String name;
    private Object[] data;
    private boolean cancelled;
    private boolean async;
    /**
     * Defaults to MainThread when no mode is given; async and cancelled start out false.
     */
    private ThreadMode mode = ThreadMode.MainThread;

    public Event(String name) {
        this.name = name;
    }

    /**
     * new Event(name) picks the one-argument constructor and leaves data null. The array passed
     * here is kept as given.
     */
    public Event(String name, Object... data) {
        this(name);
        this.data = data;
    }

    public Event(String name, ThreadMode mode, Object... data) {
        this(name, data);
        // The mode is set after delegating, so it replaces the MainThread default.
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setData(Object... data) {
        this.data = data;
    }

    /**
     * Only this getter is synchronized; setData is not.
     */
    public synchronized Object[] getData() {
        return data;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public ThreadMode getMode() {
        return mode;
    }

    public boolean isAsync() {
        return async;
    }
}
