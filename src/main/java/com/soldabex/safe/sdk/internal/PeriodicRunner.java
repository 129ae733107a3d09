/*
 * Runs a task repeatedly on a java.util.Timer background thread, first after one period and then
 * once every period. start does nothing while a timer exists. stop cancels the timer and clears
 * the field so that a later start builds a fresh timer, because a cancelled Timer cannot be
 * rescheduled.
 */
package com.soldabex.safe.sdk.internal;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer定时任务类 - 周期运行指定的任务
 *
 *
 */
public final class PeriodicRunner {

    private Runnable task;
    private int period;
    private Timer timer;

    public PeriodicRunner(Runnable task, int millisecond) {
        this.task = task;
        this.period = millisecond;
    }

    public void start() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    task.run();
                }
            }, period, period);
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
