/*
 * Keeps named thread pools, shared across the process, whose queue orders waiting tasks by
 * PriorityTask priority. getInstance returns the manager stored under a name and replaces it when
 * it is absent or its pool is shut down. execute submits a BackgroundTask's future to the pool,
 * while runInNewThread gives the task its own thread.
 */
package com.soldabex.safe.sdk.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务执行器
 */

public final class TaskManager {
    private static final Map<String, TaskManager> managers;

    private static final int poolSize;
    private static final long keepAliveTime;
    private static final int queueCapacity;
    private static final int keepAliveSeconds;

    static {

        managers = new HashMap<>(3);

        int cores = Runtime.getRuntime().availableProcessors();

        // The pool has one thread fewer than the core count, with a minimum of 3. For example, 8
        // cores give 7 threads and 2 cores give 3.
        poolSize = (cores - 1) >= 3 ? (cores - 1) : 3;
        keepAliveTime = 500L;
        // This is only the initial capacity of the priority queue. PriorityBlockingQueue grows
        // without bound, so tasks are not rejected for lack of queue space.
        queueCapacity = 10;
        keepAliveSeconds = 1;
    }

    public static TaskManager getDefault() {
        return getInstance("default");
    }

    public static TaskManager getInstance(String name) {

        TaskManager manager = managers.get(name);

        // A shut-down pool is replaced, so a name always yields a manager that accepts work at the
        // time of return.
        if (manager == null || manager.executor.isShutdown()) {
            manager = new TaskManager(name);
            managers.put(name, manager);


            Logger.logVerbose("TaskManager" , "size:" + managers.size());



        }

        return manager;
    }

    /**
     * executor's name
     */
    private String name;

    private ExecutorService executor;

    private TaskManager(String name) {
        this.name = name;
        initExecutor(poolSize);
    }

    private void initExecutor(int poolSize) {

        BlockingQueue<Runnable> workQueue =
                new PriorityBlockingQueue<>(queueCapacity, new PriorityTaskComparator());

        // Core and maximum sizes are equal, so the pool stays at poolSize threads and the queue
        // holds the rest in priority order. Priority only affects tasks that wait in the queue,
        // not tasks that start a new core thread directly.
        executor = new ThreadPoolExecutor(poolSize, poolSize,
                keepAliveSeconds, TimeUnit.SECONDS,
                workQueue);
    }

    /**
     * 在线程池中按照任务优先级执行任务
     */
    public void execute(BackgroundTask task) {
        if (task != null) {

            if (!executor.isShutdown()) {
                // A task handed in after shutdown is dropped without error and never runs.
                executor.execute(task.getFutureTask());
            }

        }
    }

    /**
     * 在新线程中执行当前后台任务
     */
    public void runInNewThread(BackgroundTask task) {
        if (task != null) {
            // Priority plays no part here, because the task skips the queue.
            new Thread(task.getFutureTask()).start();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (executor != null) {
            if (!executor.isShutdown()) {

                // shutdownNow interrupts the running tasks, and removing the name makes the next
                // getInstance create a fresh pool.
                executor.shutdownNow();
                managers.remove(name);
            }
        }

        super.finalize();
    }
}
