/*
 * Offline attendance (离线考勤): follows the user's session; the runtime calls onLogin after login
 * and onLogOut on logout. Offline punch records and their upload are not in the tree, so it only
 * records the session change in the attendance trace.
 */
package com.alibaba.lightapp.runtime.offlineattend.core;

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

public class AtManager {
    private static final AtManager sInstance = new AtManager();

    private AtManager() {
    }

    public static AtManager getInstance() {
        return sInstance;
    }

    public void onLogin() {
        RuntimeTrace.trace("attendance", "AtManager", "onLogin");
    }

    public void onLogOut() {
        RuntimeTrace.trace("attendance", "AtManager", "onLogOut");
    }
}
