/*
 * Stand-in for the maker's A/B experiment SDK (served by no registry here): there is no
 * experiment service here, so no experiment feature is switched on.
 */
package com.taobao.android.ab.api;

import android.content.Context;

public class ABGlobal {

    public static boolean isFeatureOpened(Context context, String feature) {
        return false;
    }
}
