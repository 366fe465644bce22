/*
 * Stand-in for ZIMFacade of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.security.zim.api;

import android.content.Context;

public class ZIMFacade {
    public static String getMetaInfos(Context context) {
        return null;
    }
}
