package com.soldabex.safe.sdk.internal;

import cn.jpush.PushLoader;

final class ProductionLifecycle extends SdkLifecycle {

    @Override
    public void initServices() {
        // Tasks are only queued here. ServiceStarter runs them with runAll right after.
        TaskDispatcher dispatcher = TaskDispatcher.getInstance();
        dispatcher.addTask(new StatisticsInitializer());
        dispatcher.addTask(new SdkInitializer());
    }

    @Override
    void start() {
        PushLoader.load();
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void stop() {


    }
}
