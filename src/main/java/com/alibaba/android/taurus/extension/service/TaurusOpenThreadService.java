/*
 * The host's thread service for extension bundles ("taurusOpenThreadService"): UI work is posted
 * to the main looper (run at once when already on it), IO work goes to a shared cached thread
 * pool.
 */
package com.alibaba.android.taurus.extension.service;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalk.extension.service.ThreadService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RegisterPlugin("taurusOpenThreadService")
public class TaurusOpenThreadService extends ThreadService {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService IO = Executors.newCachedThreadPool();

    @Override
    public void runInUIExecutor(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    @Override
    public void runInIOExecutor(Runnable runnable) {
        if (runnable != null) {
            IO.execute(runnable);
        }
    }
}
