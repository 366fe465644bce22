/*
 * Stand-in for Logger of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.utils;

public class Logger {
    public static void I(String text, String text2) {
    }

    public static void D(String text, String text2) {
    }

    public static void E(String text, Exception exception, String text2) {
    }

    public static void P(String text, String text2) {
    }

    public static void E(String text, String text2) {
    }
}
