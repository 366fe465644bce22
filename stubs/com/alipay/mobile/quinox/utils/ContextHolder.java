/*
 * Stand-in for the mPaaS framework's ContextHolder (outside SDK, no registry serves it): holds the app's Context.
 */
package com.alipay.mobile.quinox.utils;

import android.content.Context;

public class ContextHolder {
    private static volatile Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null
                : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
