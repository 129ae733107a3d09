package com.soldabex.safe.sdk.internal;

final class SdkStartup {

    /**
     * 初始化
     */
    public static void start() {
        // start runs on the caller's thread. cleanup is queued on the default TaskManager and may
        // run later.
        SdkLifecycle.INSTANCE.start();
        // 后台执行清理
        TaskManager.getDefault().execute(new BackgroundTask() {
            @Override
            protected Object doInBackground() throws Exception {
                SdkLifecycle.INSTANCE.cleanup();
                return null;
            }
        });
    }
}
