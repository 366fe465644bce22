/*
 * Stand-in for NXResourceUtils of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebulax.resource.api.util;

import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;

public class NXResourceUtils {
    public static void updateApp(String text, boolean flag, boolean flag2, boolean flag3, UpdateAppCallback updateAppCallback) {
    }
}
