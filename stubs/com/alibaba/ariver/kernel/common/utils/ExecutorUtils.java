/*
 * Stand-in for the Ariver kernel's ExecutorUtils (outside mini-app container SDK): runs work on the main thread
 * or on a pool per ExecutorType.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<ExecutorType, ExecutorService> POOLS = new EnumMap<>(ExecutorType.class);

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMain(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMain(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void postMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void removeOnMain(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    public static Executor getExecutor(ExecutorType type) {
        if (type == ExecutorType.UI) {
            return ExecutorUtils::runOnMain;
        }
        synchronized (POOLS) {
            ExecutorService pool = POOLS.get(type);
            if (pool == null) {
                pool = type == ExecutorType.IO || type == ExecutorType.NETWORK
                        ? Executors.newCachedThreadPool() : Executors.newFixedThreadPool(2);
                POOLS.put(type, pool);
            }
            return pool;
        }
    }

    public static void execute(ExecutorType type, Runnable runnable) {
        getExecutor(type).execute(runnable);
    }

    public static void runNotOnMain(ExecutorType type, Runnable runnable) {
        if (isMainThread()) {
            execute(type == ExecutorType.UI ? ExecutorType.NORMAL : type, runnable);
        } else {
            runnable.run();
        }
    }

    /** The name of the thread kind the caller runs on: "ui" on the main thread, else the thread's name. */
    public static String getCurrentScheduleType() {
        return isMainThread() ? "ui" : Thread.currentThread().getName();
    }
}
