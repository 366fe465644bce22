/*
 * Stand-in for MiscUtils of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.common.transport.utils;

import java.net.URL;

public class MiscUtils {
    public static boolean isOnlineUrl(URL uRL) {
        return false;
    }

    public static boolean isPreUrl(URL uRL) {
        return false;
    }

    public static boolean isSandboxUrl(URL uRL) {
        return false;
    }
}
