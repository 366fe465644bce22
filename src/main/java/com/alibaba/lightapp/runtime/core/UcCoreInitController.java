/*
 * The state of the web (UC) core's start-up: whether the core is to be started lazily, on first
 * use, rather than at app start, and whether its start-up has completed (Core reports it). Work
 * that needs the core (doAfterUcCoreInitDone) runs on the main thread once it has completed: at
 * once when it already has, else when Core reports completion, unless its activity is finishing by then.
 */
package com.alibaba.lightapp.runtime.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.MainThreadHandler3;

public class UcCoreInitController {

    private static final UcCoreInitController INSTANCE = new UcCoreInitController();

    private volatile boolean lazyInitUcCore;
    private volatile boolean initComplete;
    private final List<Object[]> pendingAfterInit = new ArrayList<>();

    public static UcCoreInitController getInstance() {
        return INSTANCE;
    }

    public void setLazyInitUcCore(boolean lazy) {
        lazyInitUcCore = lazy;
    }

    public boolean isLazyInitUcCore() {
        return lazyInitUcCore;
    }

    public void onInitUcCoreComplete() {
        List<Object[]> pending;
        synchronized (pendingAfterInit) {
            initComplete = true;
            pending = new ArrayList<>(pendingAfterInit);
            pendingAfterInit.clear();
        }
        for (Object[] item : pending) {
            runOnMain((Activity) item[0], (Runnable) item[1]);
        }
    }

    /** Starts the core now unless its start-up has already completed (Core.init runs once). */
    public void tryInitUcCore() {
        if (!initComplete) {
            Core.init(AppContext2.getApplication());
        }
    }

    public boolean isInitComplete() {
        return initComplete;
    }

    public boolean isUcCoreInitDone() {
        return initComplete;
    }

    public void doAfterUcCoreInitDone(Activity activity, Runnable runnable) {
        if (runnable == null) {
            return;
        }
        synchronized (pendingAfterInit) {
            if (!initComplete) {
                pendingAfterInit.add(new Object[] { activity, runnable });
                return;
            }
        }
        runOnMain(activity, runnable);
    }

    private static void runOnMain(final Activity activity, final Runnable runnable) {
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                runnable.run();
            }
        });
    }
}
