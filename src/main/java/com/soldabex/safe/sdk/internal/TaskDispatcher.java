package com.soldabex.safe.sdk.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects start-up jobs and runs them, in the order added, on runAll.
 */
public final class TaskDispatcher {

    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private final List<SafeTask> tasks = new ArrayList<SafeTask>();

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(SafeTask task) {
        tasks.add(task);
    }

    public void runAll() {
        List<SafeTask> pending;
        synchronized (this) {
            pending = new ArrayList<SafeTask>(tasks);
            tasks.clear();
        }
        for (SafeTask task : pending) {
            task.run();
        }
    }
}
