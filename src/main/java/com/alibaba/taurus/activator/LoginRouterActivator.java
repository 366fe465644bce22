/*
 * Start-up activator of the login router (run by AccountLaunchTask): registers the LoginLauncher
 * (AccountRouterImpl, which opens the login screen of the chosen login type through
 * LoginRouterManager), unless already registered; stop withdraws it.
 */
package com.alibaba.taurus.activator;

import java.util.Map;

import taurus.AccountRouterImpl;
import taurus.LoginLauncher;
import taurus.Plugin2;
import taurus.ServiceLocator2;

public class LoginRouterActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> metaData) {
        if (ServiceLocator2.getService(LoginLauncher.class) == null) {
            ServiceLocator2.registerService(LoginLauncher.class, new AccountRouterImpl());
        }
    }

    @Override
    public void stop() {
        ServiceLocator2.unregisterService(LoginLauncher.class);
    }
}
