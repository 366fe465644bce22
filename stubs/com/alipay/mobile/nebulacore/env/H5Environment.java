/*
 * Stand-in for H5Environment of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers: the container's application context (the one H5Utils hands out) and starting an
 * activity from it.
 */
package com.alipay.mobile.nebulacore.env;

import android.content.Context;
import android.content.Intent;

import dingtalk.alipay.mobile.nebula.util.H5Utils;

public class H5Environment {
    public static Context getContext() {
        return H5Utils.getContext();
    }

    /** Starts the intent from the given context, or from the container's context when none is given. */
    public static void startActivity(Context context, Intent intent) {
        Context from = context != null ? context : getContext();
        if (from != null && intent != null) {
            from.startActivity(intent);
        }
    }
}
