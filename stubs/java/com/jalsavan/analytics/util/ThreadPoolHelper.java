/*
 * Stand-in for the analytics SDK's shared worker pool (its internals are not in the tree).
 */
package com.jalsavan.analytics.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolHelper {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
