/*
 * Facts of the running app that the LWP library's logs carry: the signed-in user's id, the kind
 * of network the device is on, and whether the app runs in debug mode.
 */
package com.selrovel.protocol.util;

import android.content.Context;

import com.alibaba.doraemon.Doraemon;

import taurus.ActivityUtils;
import taurus.LoginManager;

public class ThreadUtils2 {

    /** The kind of network, by the name ActivityUtils.getNetworkType gives it. */
    public enum NetType {
        NONE("none"),
        WIFI("wifi"),
        G2("2g"),
        G3("3g"),
        G4("4g"),
        G5("5g"),
        MOBILE("mobile");

        public final String name;

        NetType(String name) {
            this.name = name;
        }
    }

    /** The signed-in user's id; null or empty when no one is signed in. */
    public static String getUid() {
        return LoginManager.getInstance().getUid();
    }

    /** A null context reads the app's network. */
    public static NetType getNetType(Context context) {
        String type = ActivityUtils.getNetworkType(context);
        for (NetType netType : NetType.values()) {
            if (netType.name.equals(type)) {
                return netType;
            }
        }
        return NetType.MOBILE;
    }

    /** Doraemon's debug mode, which lets the connection logs reach logcat. */
    public static boolean isDebugMode() {
        return Doraemon.getDebugMode();
    }
}
