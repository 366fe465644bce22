/*
 * Stand-in for the VPN/sandbox SDK's single sign-on settings (com.garsadex.sdk, a device-management
 * SDK that no registry serves): after init, "app_id" is the app's package name, under which its SSO
 * info is kept, and "platform" is "pad" on a screen at least 600dp wide at its narrowest, else
 * "phone". Other keys, and any key before init, read as an empty string.
 */
package com.garsadex.sdk.sso;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public final class SSOConfig {

    private static final ConcurrentHashMap<String, String> VALUES = new ConcurrentHashMap<>();

    private SSOConfig() {
    }

    public static void init(Context context) {
        VALUES.put("app_id", context.getPackageName());
        int smallestWidth = context.getResources().getConfiguration().smallestScreenWidthDp;
        VALUES.put("platform", smallestWidth >= 600 ? "pad" : "phone");
    }

    public static String getString(String key) {
        String value = VALUES.get(key);
        return value == null ? "" : value;
    }
}
