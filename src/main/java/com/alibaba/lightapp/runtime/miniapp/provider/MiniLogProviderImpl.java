/*
 * The mini-app container's log provider (H5LogProvider): the container's log records go to the
 * runtime's mini-app log.
 */
package com.alibaba.lightapp.runtime.miniapp.provider;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import dingtalk.alipay.mobile.nebula.provider.H5LogProvider;

public class MiniLogProviderImpl extends H5LogProvider {

    private static final String TAG = "MiniLogProviderImpl";

    @Override
    public void log(String text, String text2, String text3, String text4, Object value) {
        MiniLogger.traceMain(TAG, text, text2, text3, text4, value);
    }
}
