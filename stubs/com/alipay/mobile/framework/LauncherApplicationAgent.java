/*
 * Stand-in for the mPaaS framework's LauncherApplicationAgent (outside SDK): the framework's entry: the app's
 * Application and the service context.
 */
package com.alipay.mobile.framework;

import android.app.Application;
import android.content.Context;

import com.alipay.mobile.quinox.utils.ContextHolder;

public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();

    private final MicroApplicationContext microApplicationContext = new MicroApplicationContext();

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public Application getApplicationContext() {
        Context context = ContextHolder.getContext();
        return context instanceof Application ? (Application) context : null;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }

    public MicroApplicationContext getBundleContext() {
        return microApplicationContext;
    }
}
