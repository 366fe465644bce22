/*
 * Stand-in for the maker's enterprise login SDK (outside code that no registry serves): the
 * host app's settings and context handed to the SDK.
 */
package com.ali.user.enterprise.base.provider;

import android.content.Context;

public class DataProviderFactory {

    private static final DataProvider PROVIDER = new DataProvider();
    private static Context applicationContext;

    public static DataProvider getDataProvider() {
        return PROVIDER;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }
}
