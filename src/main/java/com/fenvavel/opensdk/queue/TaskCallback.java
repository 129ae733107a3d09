package com.fenvavel.opensdk.queue;

import android.os.Bundle;

/**
 * Life-cycle callbacks of a queued task.
 */
public interface TaskCallback<T> {
    void onTaskCancelled(String name, Bundle extras);

    void onTaskStarted(String name, Bundle extras);

    void onTaskFinished(String name, Bundle extras);

    void onTaskSuccess(T result, Bundle extras);

    void onTaskFailure(Throwable ex, Bundle extras);
}
