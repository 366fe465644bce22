/*
 * Stand-in for PreloadMonitor of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.monitor;

public class PreloadMonitor {
    public static void onPreloadStart(String text) {
    }

    public static void onPreloadFailed(String text, String text2) {
    }

    public static void onPreloadReady(String text, long value) {
    }
}
