/*
 * Stand-in for BundleLogger of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.beehive.audio.utils;

import android.util.Log;

public class BundleLogger {
    public static BundleLogger getLogger(String text) {
        return null;
    }

    public void e(Exception exception) {
    }

    public void d(String msg) {
        Log.d("BundleLogger", msg);
    }
}
