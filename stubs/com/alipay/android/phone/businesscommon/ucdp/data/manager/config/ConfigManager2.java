/*
 * Stand-in for ConfigManager2 of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.manager.config;

import java.util.concurrent.Executor;

public class ConfigManager2 {
    public void startInit() {
    }

    private static final Executor sExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();

    public Executor getExecutor() {
        return sExecutor;
    }

    private boolean mInitFinished;

    public void setInitFinished(boolean flag) {
        mInitFinished = flag;
    }

    private static ConfigManager2 sInstance;

    public static synchronized ConfigManager2 getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigManager2();
        }
        return sInstance;
    }
}
