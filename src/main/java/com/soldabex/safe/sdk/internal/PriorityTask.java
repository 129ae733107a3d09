/*
 * Extends FutureTask with a priority and a callback, and sends a successful result to the main
 * thread. When the future completes, done reads the result and posts it as message 1 through a
 * shared main-looper Handler, where MainHandler calls onSuccess. An exception from the work calls
 * onFailure directly on whichever thread completed the future, and cancellation calls neither
 * callback.
 */
package com.soldabex.safe.sdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class PriorityTask<V> extends FutureTask<V> {
    private TaskCallback<V> callback;
    private int priority;

    public PriorityTask(Callable<V> callable) {
        super(callable);
    }

    public void setCallback(TaskCallback<V> callback) {
        this.callback = callback;
    }


    public final int getPriority() {
        return priority;
    }


    /**
     * Zero is accepted and only negatives are rejected; the Priority values run from 1 to 9.
     */
    public void setPriority(int priority) {
        if (priority < 0) {
            throw new IllegalArgumentException("priority < 0");
        }
        this.priority = priority;
    }


    @Override
    protected void done() {
        try {
            // get does not block here, because done runs only after the future has completed.
            V result = get();

            Handler handler = getHandler();

            Message msg = handler.obtainMessage(1);
            msg.obj = new ResultHolder<V>(this, result);
            msg.sendToTarget();

        } catch (InterruptedException | CancellationException e) {
            // do nothing

        } catch (ExecutionException e) {
            // A cause of InterruptedException is treated like a cancel and stays silent. Any other
            // cause is printed and handed to onFailure still wrapped in the ExecutionException.
            Throwable cause = e.getCause();

            if (!(cause instanceof InterruptedException)) {
                e.printStackTrace();

                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }
    }


    /**
     * Runs on the main thread. The unchecked cast holds because done built the holder from this
     * task's own result.
     */
    private void deliverResult(Object result) {
        if (callback != null) {
            callback.onSuccess((V) result);
        }
    }


    private void deliverProgress(Object result) {
        if (callback != null) {
            int progress = (Integer) result;
        }
    }

    private static Handler mainHandler;

    private static Handler getHandler() {
        // Created lazily under the class lock, so concurrent completions share one Handler.
        synchronized (PriorityTask.class) {
            if (mainHandler == null) {
                mainHandler = new MainHandler();
            }

            return mainHandler;
        }
    }

    /**
     * 结果临时持有者
     * <p>
     * 在 Handler 中使用
     */
    static final class ResultHolder<Data> {
        final PriorityTask task;
        final Data data;

        public ResultHolder(PriorityTask task, Data data) {
            this.task = task;
            this.data = data;
        }
    }

    /**
     * 后台任务运行结果，主线程处理中心
     */
    static final class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Each message carries a ResultHolder that names its task, so one Handler serves every
            // PriorityTask.
            ResultHolder proxy = (ResultHolder) msg.obj;

            switch (msg.what) {
                case 1:
                    proxy.task.deliverResult(proxy.data);
                    break;

                case 2:
                    proxy.task.deliverProgress(proxy.data);
                    break;

                default:
                    break;
            }
        }
    }
}
