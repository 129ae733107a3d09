/*
 * Lifecycle values a BackgroundTask moves through: PENDING until its callable starts, RUNNING
 * during doInBackground, and FINISHED afterwards, even if the work throws.
 */
package com.soldabex.safe.sdk.internal;

/**
 * <p><pre>
 * 后台任务状态
 *
 */
public enum TaskState {
    PENDING,
    RUNNING,
    FINISHED
}
