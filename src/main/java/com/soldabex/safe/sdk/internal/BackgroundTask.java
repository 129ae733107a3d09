/*
 * Wraps a subclass's doInBackground in a PriorityTask so the work can run on an executor or a
 * thread, carry a priority and a callback, and be cancelled. The wrapped callable marks the state
 * RUNNING and then FINISHED around the call, and FINISHED is set even when the call throws. The
 * value it returns completes the future, and that completion passes it to the callback.
 */
package com.soldabex.safe.sdk.internal;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * <p><pre>
 * 后台任务
 *
 *
 * 异步任务封装，支持以下特性
 * 1、异步执行
 * 2、执行任务
 * 3、后台任务完成后回调
 * 4、取消任务
 *
 */
public abstract class BackgroundTask<V> {

    private V result;
    private TaskState state = TaskState.PENDING;

    /**
     * This is built in the field initialiser, so it exists before either constructor sets its
     * callback and priority on it.
     */
    private PriorityTask<V> futureTask = new PriorityTask<V>(new Callable<V>() {
        @Override
        public V call() throws Exception {
            try {
                state = TaskState.RUNNING;
                result = doInBackground();
            } finally {
                state = TaskState.FINISHED;
            }

            return result;
        }
    });

    public BackgroundTask() {
        // No callback, and DEFAULT priority with value 5.
        this(null, Priority.DEFAULT);
    }

    public BackgroundTask(TaskCallback<V> callback, Priority priority) {
        futureTask.setCallback(callback);
        futureTask.setPriority(priority.getValue());
    }


    /**
     * TaskManager hands this future to an executor or a thread, and running it invokes
     * doInBackground.
     */
    protected final FutureTask<V> getFutureTask() {
        return futureTask;
    }


    /**
     * 执行耗时操作（在子线程执行）
     */
    protected abstract V doInBackground() throws Exception;


    /**
     * 取消任务
     */
    public final void cancel(boolean mayInterruptIfRunning) {
        futureTask.cancel(mayInterruptIfRunning);
    }

    /**
     * 设置任务回调接口
     */
    public final void setCallback(TaskCallback<V> callback) {
        futureTask.setCallback(callback);
    }

}
