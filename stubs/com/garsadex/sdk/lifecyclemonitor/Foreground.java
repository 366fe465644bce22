/*
 * Stand-in for the VPN/sandbox SDK's foreground monitor (com.garsadex.sdk, a device-management SDK
 * that no registry serves): hands its work on to the app's taurus.ForegroundTracker, which follows
 * the Activity lifecycle of the Application given to init.
 */
package com.garsadex.sdk.lifecyclemonitor;

import android.app.Activity;
import android.app.Application;

import taurus.ForegroundTracker;

public final class Foreground {
    private static final Foreground INSTANCE = new Foreground();
    private static volatile Application application;

    private Foreground() {
    }

    public static void init(Application app) {
        application = app;
        ForegroundTracker.install(app);
    }

    public static Foreground get() {
        return INSTANCE;
    }

    private static ForegroundTracker tracker() {
        return application == null ? null : ForegroundTracker.getInstance(application);
    }

    public boolean isForeground() {
        ForegroundTracker tracker = tracker();
        return tracker != null && tracker.isForeground();
    }

    public boolean isBackground() {
        return !isForeground();
    }

    public Activity getTopActivity() {
        ForegroundTracker tracker = tracker();
        return tracker == null ? null : tracker.getTopActivity();
    }

    public void addListener(final Listener listener) {
        ForegroundTracker tracker = tracker();
        if (tracker == null || listener == null) {
            return;
        }
        tracker.addListener(new ForegroundTracker.ForegroundListener() {
            @Override
            public void onForeground() {
                listener.onBecameForeground();
            }

            @Override
            public void onBackground() {
                listener.onBecameBackground();
            }
        });
    }

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }
}
