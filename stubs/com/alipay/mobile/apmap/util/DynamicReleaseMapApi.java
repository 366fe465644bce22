/*
 * Stand-in for DynamicReleaseMapApi of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.apmap.util;

import android.content.Context;
import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallback;

public class DynamicReleaseMapApi {
    public static final DynamicReleaseMapApi INSTANCE = new DynamicReleaseMapApi();

    public void requireMap3D(Context context, DynamicReleaseCallback dynamicReleaseCallback) {
    }
}
