/*
 * Concrete DingInterface that keeps every inherited behavior and adds a RawConfig slot with setter
 * and getter, null until set.
 */
package com.alibaba.android.ding.base.interfaces;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class DingInterface$$Impl extends DingInterface implements RawConfigAware {
    private RawConfig mRawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.mRawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.mRawConfig;
    }
}
