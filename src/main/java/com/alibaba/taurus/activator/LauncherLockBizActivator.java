/*
 * Start-up activator of the launcher-lock bundle (gesture / fingerprint lock shown at launch, run
 * by AccountLaunchTask). The tree holds no implementation of the lock services LockCheckProcessor
 * looks up (GestureLockService, AppLaunchVerifyService), so there is nothing to register yet and
 * the lock check finds no lock in force.
 */
package com.alibaba.taurus.activator;

import java.util.Map;

import taurus.Plugin2;

public class LauncherLockBizActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> metaData) {
    }
}
