package com.soldabex.safe.sdk.internal;

/**
 * Selects where EventBus runs listeners for a non-async event; not used when Event.isAsync() is
 * true.
 */
public enum ThreadMode {
    /**
     * 发送event的线程执行处理操作
     */
    PostThread,
    /**
     * 主线程处理
     */
    MainThread,

    /**
     * 后台线程处理，非主线程
     */
    BackgroundThread;
}
