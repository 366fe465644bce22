/*
 * Stand-in for TinyappUtils of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebulaappproxy.utils;

import com.alipay.mobile.h5container.api.H5Page;

public class TinyappUtils {
    public static String getAppIcon(String text, H5Page h5Page) {
        return null;
    }

    public static String getAppName(String text, H5Page h5Page) {
        return null;
    }

    public static String getAppDesc(String text, H5Page h5Page) {
        return null;
    }
}
