/*
 * The state of the web (UC) core's start-up: whether the core is to be started lazily, on first
 * use, rather than at app start, and whether its start-up has completed (Core reports it).
 */
package com.alibaba.lightapp.runtime.core;

public class UcCoreInitController {

    private static final UcCoreInitController INSTANCE = new UcCoreInitController();

    private volatile boolean lazyInitUcCore;
    private volatile boolean initComplete;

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
        initComplete = true;
    }

    public boolean isInitComplete() {
        return initComplete;
    }
}
