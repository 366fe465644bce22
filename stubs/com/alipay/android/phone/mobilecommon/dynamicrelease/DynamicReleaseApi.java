/*
 * Stand-in for DynamicReleaseApi of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. There is no dynamic-release engine here: no bundle exists, and a bundle request
 * answers its callback with a failure on the main thread, claiming no success.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallback;

public class DynamicReleaseApi {
    private static final DynamicReleaseApi INSTANCE = new DynamicReleaseApi();

    public boolean isBundleExist(String text) {
        return false;
    }

    public void requireBundle(String text, DynamicReleaseCallback dynamicReleaseCallback) {
        // Answered later on the main thread, as a download would be.
        new Handler(Looper.getMainLooper()).post(
                () -> dynamicReleaseCallback.onFailed(-1, "dynamic release is unavailable"));
    }

    public static DynamicReleaseApi getInstance(Context context) {
        return INSTANCE;
    }
}
