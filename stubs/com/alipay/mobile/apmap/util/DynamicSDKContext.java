/*
 * Stand-in for the map adapter's DynamicSDKContext (outside SDK): which map SDK the map component runs on.
 */
package com.alipay.mobile.apmap.util;

public class DynamicSDKContext {
    private final boolean is3dMapSdk;

    public DynamicSDKContext(boolean is3dMapSdk) {
        this.is3dMapSdk = is3dMapSdk;
    }

    public boolean is3dMapSdk() {
        return is3dMapSdk;
    }
}
