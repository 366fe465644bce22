/*
 * Start-up activator of the account session foundation (run by AccountLaunchTask): registers the
 * TokenProvider (also the RefreshTokenProvider of the network layer) over the signed-in session and
 * the AccountManager that hands out each account's stores, unless already registered; stop
 * withdraws them.
 */
package com.alibaba.dinggov.bundle.foundation.account.mozi;

import android.content.Context;

import java.util.Map;

import taurus.AccountManager;
import taurus.AppGlobals;
import taurus.Plugin2;
import taurus.PreferenceAccountManager;
import taurus.RefreshTokenProvider;
import taurus.ServiceLocator2;
import taurus.SessionTokenProvider;
import taurus.TokenProvider;

public class AccountMzActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> metaData) {
        if (ServiceLocator2.getService(TokenProvider.class) == null) {
            SessionTokenProvider session = new SessionTokenProvider();
            ServiceLocator2.registerService(TokenProvider.class, session);
            ServiceLocator2.registerService(RefreshTokenProvider.class, session);
        }
        Context context = AppGlobals.getContext();
        if (context != null && ServiceLocator2.getService(AccountManager.class) == null) {
            ServiceLocator2.registerService(AccountManager.class, new PreferenceAccountManager(context));
        }
    }

    @Override
    public void stop() {
        ServiceLocator2.unregisterService(TokenProvider.class);
        ServiceLocator2.unregisterService(RefreshTokenProvider.class);
        ServiceLocator2.unregisterService(AccountManager.class);
    }
}
