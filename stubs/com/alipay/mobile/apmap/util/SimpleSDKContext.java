/*
 * Stand-in for the map adapter's SimpleSDKContext (outside SDK): a map SDK context given by whether the 2D SDK
 * is in use.
 */
package com.alipay.mobile.apmap.util;

public class SimpleSDKContext extends DynamicSDKContext {
    public SimpleSDKContext(boolean is2dMapSdk) {
        super(!is2dMapSdk);
    }
}
