/*
 * Stand-in for the start-up of the native gaea network library. GaeaLwp calls Initialize only
 * after that library has loaded, which it never does in this build, so there is nothing to set up
 * and Initialize does nothing.
 */
package com.dingtalk.gaea.android;

import android.content.Context;

public final class Gaea {
    private Gaea() {
    }

    public static void Initialize(Context context) {
    }
}
