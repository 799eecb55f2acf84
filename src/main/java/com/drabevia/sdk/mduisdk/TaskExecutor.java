package com.drabevia.sdk.mduisdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs network and file work off the main thread.
 */
public class TaskExecutor {
    /**
     * A cached pool starts a thread for each concurrent task and reuses idle ones, so no task
     * waits behind another.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
