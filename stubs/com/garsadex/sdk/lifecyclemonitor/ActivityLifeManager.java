/*
 * Stand-in for the VPN/sandbox SDK's activity-life manager (com.garsadex.sdk, a device-management
 * SDK that no registry serves): keeps whether the app is in the foreground, as Foreground tells it.
 * Without an Application the SDK would hook the Activity callbacks itself; the stand-in has nothing
 * to hook, so that set-up only notes that the fallback was asked for.
 */
package com.garsadex.sdk.lifecyclemonitor;

public final class ActivityLifeManager implements Foreground.Listener {
    private static final ActivityLifeManager INSTANCE = new ActivityLifeManager();
    private static volatile boolean fallbackRequested;
    private volatile boolean foreground;

    private ActivityLifeManager() {
    }

    public static ActivityLifeManager getInstance() {
        return INSTANCE;
    }

    public static void setUpActivityLifeCallBack() {
        fallbackRequested = true;
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onBecameForeground() {
        foreground = true;
    }

    @Override
    public void onBecameBackground() {
        foreground = false;
    }
}
