/*
 * Every caller gets the same cached pool, built at class load. It grows with demand, reuses idle
 * threads and is never shut down here.
 */
package com.aldero.dvr.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared cached thread pool for the SDK's background work.
 */
public class ExecutorThreadPoolUtil {
    private static final ExecutorService cachedThreadPool = Executors.newCachedThreadPool();

    public static ExecutorService getCachedThreadPool() {
        return cachedThreadPool;
    }
}
