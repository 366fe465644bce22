/*
 * Stand-in for the maker's privacy AOP SDK: AMapLocationClient.startLocation run through
 * AopManager.
 */
package com.alibaba.wireless.security.aopsdk.replace.com.amap.api.location;

import com.alibaba.wireless.security.aopsdk.AopManager;

public class AMapLocationClient {

    public static void startLocation(com.amap.api.location.AMapLocationClient client) {
        AopManager.getInstance().invokeUnchecked("com.amap.api.location.AMapLocationClient.startLocation()", client, null, () -> {
            client.startLocation();
            return null;
        });
    }
}
