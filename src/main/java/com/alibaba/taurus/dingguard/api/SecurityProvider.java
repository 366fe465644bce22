/*
 * The security bundle's entry, found by DingGuardManager through the router: init registers the
 * bundle's services (created by the router with init(Context)), initEnv sets up its extensions for
 * the Application, and initSecurity starts security once the app is up.
 */
package com.alibaba.taurus.dingguard.api;

import android.app.Application;
import android.content.Context;

public interface SecurityProvider {

    void init(Context context);

    void initEnv(Application context);

    void initSecurity();
}
