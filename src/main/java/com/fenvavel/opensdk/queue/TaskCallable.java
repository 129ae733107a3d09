package com.fenvavel.opensdk.queue;

import java.util.concurrent.Callable;

/**
 * A named task for the SDK's task queue.
 */
public abstract class TaskCallable<T> implements Callable<T> {
    private final String name;

    public TaskCallable(String name) {
        this.name = name;
    }
}
