package com.alibaba.lightapp.runtime.module.plugin.runtime;

import dingtalk.alipay.mobile.h5container.service.H5Service;

/**
 * Static slot for one Callback that receives the H5Service after provider init; getCallbak returns
 * null until set, and setting replaces the earlier callback.
 */
public class MiniappRuntimePlugin {

    public interface Callback {
         void afterInitProvider(H5Service h5Service);
    }

    private static Callback sCallback;

    public static Callback getCallbak() {
        return sCallback;
    }

    public static void setCallbak(Callback callback) {
        MiniappRuntimePlugin.sCallback = callback;
    }
}
