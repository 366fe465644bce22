/*
 * Stand-in for DynamicReleaseApi of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallback;

public class DynamicReleaseApi {
    public boolean isBundleExist(String text) {
        return false;
    }

    public void requireBundle(String text, DynamicReleaseCallback dynamicReleaseCallback) {
    }

    public static DynamicReleaseApi getInstance(Context context) {
        return null;
    }
}
