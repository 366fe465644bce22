/*
 * Stand-in for NXResourceSharedPref of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers: the resource module's own shared preferences (long values by key), in the app's
 * context (ContextHolder). Without a context nothing is stored and reads give the default.
 */
package com.alipay.mobile.nebulax.resource.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.quinox.utils.ContextHolder;

public class NXResourceSharedPref {

    private static final String PREF_NAME = "nx_resource_shared_pref";

    private static SharedPreferences prefs() {
        Context context = ContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getLong(key, defaultValue);
    }

    public static void setLong(String key, long value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }
}
