/*
 * Whether the app is in the background, as the sync layer asks it when it dispatches data: it
 * reads the state that AppStateTracker keeps from the activity lifecycle. Before AppStateTracker is
 * registered with the application no activity has been seen, so the app counts as in the background.
 */
package com.alibaba.wukong.auth;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;

public final class AppStateManager {

    private static final AppStateManager INSTANCE = new AppStateManager();

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isBackground() {
        return AppStateTracker.getInstance().getAppState() != AppStateTracker.STATE_FOREGROUND;
    }

    public boolean isForeground() {
        return !isBackground();
    }
}
