/*
 * Stand-in for DynamicReleaseMapApi of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. There is no dynamic-release engine here: a map bundle request is handed to DynamicReleaseApi,
 * which answers its callback with a failure, claiming no success.
 */
package com.alipay.mobile.apmap.util;

import android.content.Context;
import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseApi;
import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallback;

public class DynamicReleaseMapApi {
    public static final DynamicReleaseMapApi INSTANCE = new DynamicReleaseMapApi();

    public void requireMap3D(Context context, DynamicReleaseCallback dynamicReleaseCallback) {
        DynamicReleaseApi.getInstance(context).requireBundle("android-phone-thirdparty-amap3dmap", dynamicReleaseCallback);
    }
}
