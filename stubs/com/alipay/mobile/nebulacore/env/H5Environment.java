/*
 * Stand-in for H5Environment of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebulacore.env;

import android.content.Intent;

public class H5Environment {
    public static Object getContext() {
        return null;
    }

    public static void startActivity(Object value, Intent intent) {
    }
}
