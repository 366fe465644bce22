/*
 * Windmill's logger: the runtime's log lines go to the Weex SDK log module of the app's log.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import com.alibaba.lightapp.runtime.weex.monitor.WeexLogger;

import taurus.Logger18;

public class WMLLogAdapter implements Logger18 {

    @Override
    public void logi(String channel, String msg) {
        WeexLogger.traceSDKLog(channel, "I", msg);
    }

    @Override
    public void logd(String channel, String msg) {
        WeexLogger.traceSDKLog(channel, "D", msg);
    }

    @Override
    public void logw(String channel, String msg) {
        WeexLogger.traceSDKLog(channel, "W", msg);
    }

    @Override
    public void loge(String channel, String msg) {
        WeexLogger.traceSDKLog(channel, "E", msg);
    }
}
