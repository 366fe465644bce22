/*
 * Stand-in for the AMap SDK (maps, location, search), which no registry serves: the search services' start-up settings (privacy consent).
 */
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean shown, boolean contained) {
    }

    public static void updatePrivacyAgree(Context context, boolean agreed) {
        privacyAgreed = agreed;
    }

    public static boolean isPrivacyAgreed() {
        return privacyAgreed;
    }
}
