package com.soldabex.safe.sdk.internal;

/**
 * 后台任务回调接口
 */
public interface TaskCallback<V> {

    /**
     * 任务执行成功
     */
    void onSuccess(V result);

    /**
     * 任务执行失败
     */
    void onFailure(Throwable cause);

}
