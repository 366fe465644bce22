/*
 * Stand-in for TinyAppLoggerUtils of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebulaappproxy.utils;

import android.app.Activity;
import java.util.Map;

public class TinyAppLoggerUtils {
    public static void markSpmBehavor(String text, Map<String,String> map) {
    }

    public static void markSpmExpose(Activity activity, String text, Map<String,String> map) {
    }
}
