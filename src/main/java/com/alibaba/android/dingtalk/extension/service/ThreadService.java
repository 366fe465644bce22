/*
 * The thread service offered to extension bundles: run work on the UI thread or in the
 * background (IO) executor.
 */
package com.alibaba.android.dingtalk.extension.service;

public abstract class ThreadService extends OpenService {

    public abstract void runInUIExecutor(Runnable runnable);

    public abstract void runInIOExecutor(Runnable runnable);
}
