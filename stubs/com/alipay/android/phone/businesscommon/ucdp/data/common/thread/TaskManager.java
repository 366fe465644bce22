/*
 * Stand-in for TaskManager of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.common.thread;

import java.util.concurrent.Executor;

public class TaskManager {
    private static final Executor sExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();

    public Executor getExecutor() {
        return sExecutor;
    }

    private static TaskManager sInstance;

    public static synchronized TaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new TaskManager();
        }
        return sInstance;
    }
}
