package com.qihoo360.homecamera.magichttp.log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single background thread that writes the log file in order.
 */
public final class LogExecutor {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private LogExecutor() {
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
