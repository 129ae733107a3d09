/*
 * When run, creates a StatisticsModule and registers it on the EventBus so it receives statistics
 * events.
 */
package com.soldabex.safe.sdk.internal;

public final class StatisticsInitializer implements SafeTask {

    StatisticsModule statistics;

    @Override
    public void run() {
        statistics = new StatisticsModule();
        EventBus.getInstance().register(statistics);
    }
}
