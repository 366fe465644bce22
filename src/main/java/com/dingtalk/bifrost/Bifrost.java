/*
 * Stand-in for Bifrost, the long-link network engine (native code) that carries the IM engine's
 * traffic to its server; IM start phase 0.1 starts it after loading the native libraries. This
 * build cannot run it: init keeps the application context and no connection is ever opened.
 */
package com.dingtalk.bifrost;

import android.content.Context;

public final class Bifrost {

    private static volatile Context sContext;

    private Bifrost() {
    }

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
