/*
 * Stand-in for IRpcServiceInjector of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.mobilecommon.dingtalk.api;

public class IRpcServiceInjector {
    public Object inject(IRpcService iRpcService) {
        return null;
    }

    private static IRpcServiceInjector sInstance;

    public static synchronized IRpcServiceInjector getInstance() {
        if (sInstance == null) {
            sInstance = new IRpcServiceInjector();
        }
        return sInstance;
    }
}
