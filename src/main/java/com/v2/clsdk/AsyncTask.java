/*
 * Runs doInBackground on a shared thread pool and delivers progress and results back on the main
 * thread. execute queues a FutureTask that wraps a Worker. The worker runs the background work and
 * posts the result to one static main-looper handler. That handler calls onProgressUpdate, or
 * calls finish, which picks onPostExecute or onCancelled. Each instance moves from PENDING to
 * RUNNING to FINISHED, and the status check lets it execute only once. The executor and the
 * handler are static and shared by every task.
 */
package com.v2.clsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AsyncTask<PARAMS, PROGRESS, RESULT> {
	
	private static final String LOG_TAG = "ClSDKTask";
    
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();// CPU的核数
    /**
     * The pool keeps CPU_COUNT+1 core threads and can grow to 16. Idle extra threads exit after
     * KEEP_ALIVE seconds.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;// CPU核数+1为核心池
    private static final int MAXIMUM_POOL_SIZE = 16;
    private static final int KEEP_ALIVE = 1;
    
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
		public Thread newThread(Runnable r) {
            return new Thread(r, "ClSDKTask #" + threadNumber.getAndIncrement());
        }
    };

    /**
     * The queue is bounded at 10. Once 10 tasks are waiting and 16 threads are busy,
     * ThreadPoolExecutor's default policy rejects new tasks with RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);
   
    public static final Executor THREAD_POOL_EXECUTOR;

    static {
    	THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
    }

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    
    /**
     * Created on the main looper when the class loads. Every task posts its progress and results
     * through this single handler.
     */
    private static final MessageHandler sHandler = new MessageHandler();
    private static volatile Executor sDefaultExecutor = THREAD_POOL_EXECUTOR;
    
    private volatile Status mStatus = Status.PENDING;
    
    /**
     * mCancelled decides between onCancelled and onPostExecute. mTaskInvoked records whether
     * call() started, so that done() does not post the result a second time.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    /**
     * Runs on a pool thread at background priority. It posts the result itself through postResult
     * and also returns it to the FutureTask.
     */
    private final Worker<PARAMS, RESULT> mWorker =
            new Worker<PARAMS, RESULT>() {
                @Override
				public RESULT call() {
                    mTaskInvoked.set(true);
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    return postResult(doInBackground(mParams));
                }
            };

    /**
     * done() runs after the future completes, whether normally, by exception or by cancellation.
     * If call() ran, mTaskInvoked is true and postResultIfNotInvoked posts nothing more. If
     * doInBackground threw, only a log entry is written, so neither onPostExecute nor onCancelled
     * runs.
     */
    private final FutureTask<RESULT> mFuture = new FutureTask<RESULT>(mWorker) {
        @Override
        protected void done() {
            try {
                postResultIfNotInvoked(get());
            } catch (InterruptedException e) {
                android.util.Log.w(LOG_TAG, e);
            } catch (ExecutionException e) {
                Log.info(LOG_TAG, e,
                        "An error occured while executing doInBackground()");
            } catch (CancellationException e) {
                Log.info(LOG_TAG, e,
                		"An error occured while executing doInBackground() CancellationException");
                // Covers a task cancelled before call() began. A null result is posted so that
                // finish still runs and calls onCancelled.
                postResultIfNotInvoked(null);
            }
        }
    };

    private void postResultIfNotInvoked(RESULT result) {
        final boolean wasTaskInvoked = mTaskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }

    /**
     * The result is wrapped as a one-element data array, so the handler reads it back as mData[0],
     * even when the result is null.
     */
    private RESULT postResult(RESULT result) {
        Message message = sHandler.obtainMessage(MESSAGE_POST_RESULT,
                new TaskMessage<RESULT>(this, result));
        message.sendToTarget();
        return result;
    }

    public static void execute(Runnable command) {
        sDefaultExecutor.execute(command);
    }

    /**
     * Calling any static method initializes the class. That creates the main-looper handler and
     * the pool before the first task runs.
     */
    public static void init() {
        sHandler.getLooper();
    }

    public static void setDefaultExecutor(Executor exec) {
        sDefaultExecutor = exec;
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    public final Status getStatus() {
        return mStatus;
    }

    protected abstract RESULT doInBackground(PARAMS... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(RESULT result) {
    }

    @SuppressWarnings({"UnusedDeclaration"})
    protected void onProgressUpdate(PROGRESS... values) {
    }

    protected void onCancelled(RESULT result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * The flag is set before the future is cancelled, so a result that is already on its way still
     * goes to onCancelled.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final RESULT get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    public final RESULT get(long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        return mFuture.get(timeout, unit);
    }

    public final AsyncTask<PARAMS, PROGRESS, RESULT> execute(PARAMS... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    public final AsyncTask<PARAMS, PROGRESS, RESULT> executeOnExecutor(Executor exec,
            PARAMS... params) {
        // Only a PENDING task gets past this check. RUNNING and FINISHED both throw, so a task
        // object cannot be reused.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed"
                            + " (a task can be executed only once)");
				default:
					break;
            }
        }

        mStatus = Status.RUNNING;

        // Runs on the calling thread, before the parameters are stored and before the task is
        // queued.
        onPreExecute();

        mWorker.mParams = params;
        exec.execute(mFuture);

        return this;
    }

    /**
     * Progress published after cancel is dropped and never reaches onProgressUpdate.
     */
    protected final void publishProgress(PROGRESS... values) {
        if (!isCancelled()) {
            sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
                    new TaskMessage<PROGRESS>(this, values)).sendToTarget();
        }
    }

    /**
     * Runs on the main thread from the handler. The status becomes FINISHED only after the
     * callback returns.
     */
    private void finish(RESULT result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        mStatus = Status.FINISHED;
    }

    private static abstract class Worker<Params, Result> implements Callable<Result> {
        Params[] mParams;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static class MessageHandler extends Handler {
        public MessageHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            TaskMessage result = (TaskMessage<?>) msg.obj;
            if (msg.what == MESSAGE_POST_RESULT) {
                // Result messages call finish with the single stored value. Progress messages pass
                // the whole varargs array to onProgressUpdate.
                result.mTask.finish(result.mData[0]);
            } else if (msg.what == MESSAGE_POST_PROGRESS) {
                result.mTask.onProgressUpdate(result.mData);
            }
        }
    }
    
    private static class TaskMessage<Data> {
        final AsyncTask mTask;
        final Data[] mData;

        TaskMessage(AsyncTask task, Data... data) {
            mTask = task;
            mData = data;
        }
    }
}
