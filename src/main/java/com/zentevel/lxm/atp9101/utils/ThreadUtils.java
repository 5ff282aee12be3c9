/*
 * Holds one shared cached thread pool, which creates threads as tasks arrive and reuses idle ones.
 */
package com.zentevel.lxm.atp9101.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadUtils {

    private static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();

    public static ExecutorService getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
