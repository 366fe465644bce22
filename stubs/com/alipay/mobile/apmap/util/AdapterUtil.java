/*
 * Stand-in for AdapterUtil of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.apmap.util;

public class AdapterUtil {
    public static boolean is2dMapSdk() {
        return false;
    }

    public static boolean isMapBoxExists() {
        return false;
    }
}
