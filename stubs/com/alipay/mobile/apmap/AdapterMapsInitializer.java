/*
 * Stand-in for AdapterMapsInitializer of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.apmap;

import com.alipay.mobile.apmap.util.DynamicSDKContext;
import com.alipay.mobile.apmap.util.SimpleSDKContext;

public class AdapterMapsInitializer {
    public static String getVersion(SimpleSDKContext simpleSDKContext) {
        return null;
    }

    public static String getVersion(DynamicSDKContext dynamicSDKContext) {
        return null;
    }
}
