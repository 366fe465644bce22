/*
 * Start-up activator of the account business bundle (run by AccountLaunchTask): registers the
 * account services the login screens and the login check use (AccountService, the login API and
 * the session LoginService), unless already registered; stop withdraws them. Their servers are the
 * app's own gateway: no sign-in happens without it.
 */
package com.alibaba.dinggov.bundle.account;

import java.util.Map;

import taurus.AccountApiImpl;
import taurus.AccountLoginService;
import taurus.AccountServiceImpl;
import taurus.LoginService;
import taurus.LoginServiceImpl;
import taurus.Plugin2;
import taurus.ServiceLocator2;

public class AccountMoziBizActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> metaData) {
        if (ServiceLocator2.getService(AccountService.class) == null) {
            ServiceLocator2.registerService(AccountService.class, new AccountServiceImpl());
        }
        if (ServiceLocator2.getService(AccountLoginService.class) == null) {
            ServiceLocator2.registerService(AccountLoginService.class, new AccountApiImpl());
        }
        if (ServiceLocator2.getService(LoginService.class) == null) {
            ServiceLocator2.registerService(LoginService.class, new LoginServiceImpl());
        }
    }

    @Override
    public void stop() {
        ServiceLocator2.unregisterService(AccountService.class);
        ServiceLocator2.unregisterService(AccountLoginService.class);
        ServiceLocator2.unregisterService(LoginService.class);
    }
}
