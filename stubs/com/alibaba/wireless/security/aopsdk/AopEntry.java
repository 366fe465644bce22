/*
 * Stand-in for the maker's privacy AOP SDK: starts the SDK for the app.
 */
package com.alibaba.wireless.security.aopsdk;

import android.app.Application;

public class AopEntry {

    private static volatile Application application;
    private static volatile AopInitConfig config;

    public static void init(Application app, AopInitConfig initConfig) {
        application = app;
        config = initConfig;
        AopBridgeDelegate.DEBUG = initConfig != null && initConfig.debug;
        AopManager.getInstance().setEnabled(true);
    }

    public static Application getApplication() {
        return application;
    }

    public static AopInitConfig getConfig() {
        return config;
    }
}
