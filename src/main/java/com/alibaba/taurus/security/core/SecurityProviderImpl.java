/*
 * Implements SecurityProvider by delegating to the SecurityCoreManager singleton and registering
 * services with ServiceLocator2: init binds UmidProvider as SecurityTokenHolder and SecurityFacade
 * as DingHostService, initEnv passes the Application on, and initSecurity starts security.
 */
package com.alibaba.taurus.security.core;

import android.app.Application;
import android.content.Context;

import com.alibaba.taurus.dingguard.api.SecurityProvider;

import taurus.SecurityCoreManager;
import taurus.SecurityFacade;
import taurus.SecurityLogger;
import taurus.ServiceLocator2;
import taurus.DingHostService;
import taurus.SecurityTokenHolder;
import taurus.UmidProvider;

public class SecurityProviderImpl implements SecurityProvider {
    private static final String TAG = "SecurityProviderImpl";

    @Override
    public void initSecurity() {
        SecurityLogger.logDebug(TAG, " initSecurity");
       SecurityCoreManager.getInstance().startSecurity();
    }
    @Override
    public void initEnv(Application context) {
        SecurityLogger.logDebug(TAG, " initEnv");
        SecurityCoreManager.getInstance().init(context);
    }

    @Override
    public void init(Context context) {
        // Each call binds the interface class to a new instance, created again every time init
        // runs.
        ServiceLocator2.register(SecurityTokenHolder.class, new UmidProvider());
        ServiceLocator2.register(DingHostService.class, new SecurityFacade());
    }
}
