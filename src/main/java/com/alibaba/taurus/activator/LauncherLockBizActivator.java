/*
 * Start-up activator of the launcher-lock bundle (gesture / fingerprint lock shown at launch, run
 * by AccountLaunchTask): registers the lock services that LockCheckProcessor and the home pop-ups
 * look up (the gesture lock, the app lock that ding notifications ask, the launch verification and
 * the privacy lock, all on the one gesture lock), unless already registered.
 */
package com.alibaba.taurus.activator;

import java.util.Map;

import taurus.AppContext2;
import taurus.AppLaunchVerifyService;
import taurus.AppLaunchVerifyServiceImpl;
import taurus.GestureLockService;
import taurus.GestureLockServiceImpl;
import taurus.PatternLockService;
import taurus.Plugin2;
import taurus.PrivacyLockService;
import taurus.PrivacyLockServiceImpl;
import taurus.ServiceLocator2;

public class LauncherLockBizActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> metaData) {
        if (ServiceLocator2.getService(GestureLockService.class) != null) {
            return;
        }
        GestureLockServiceImpl gestureLock = new GestureLockServiceImpl(AppContext2.getContext());
        ServiceLocator2.register(GestureLockService.class, gestureLock);
        ServiceLocator2.register(PatternLockService.class, gestureLock);
        ServiceLocator2.register(AppLaunchVerifyService.class, new AppLaunchVerifyServiceImpl(gestureLock));
        ServiceLocator2.register(PrivacyLockService.class, new PrivacyLockServiceImpl(gestureLock));
    }
}
