/*
 * Adds RawConfigAware support by keeping the RawConfig last passed to setRawConfig and returning
 * it, null until set.
 */
package com.alibaba.dingtalk.runtimebase;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class LightAppRuntimeReverseInterface$$Impl extends LightAppRuntimeReverseInterface implements RawConfigAware {

    private RawConfig mRawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        mRawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return mRawConfig;
    }
}
