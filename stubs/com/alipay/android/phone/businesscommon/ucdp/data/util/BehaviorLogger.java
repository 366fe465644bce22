/*
 * Stand-in for BehaviorLogger of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.ucdp.data.util;

import java.util.Map;

public class BehaviorLogger {
    public static void logEvent(String text, Map<String,String> map) {
    }
}
