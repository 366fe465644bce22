/*
 * Concrete subclass of the abstract IM base that keeps every inherited default, only storing a
 * RawConfig for later reads and reporting itself empty from isEmpty.
 */
package com.alibaba.android.dingtalkim.base;

import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.SlotProvider;

public class IMInterface$$Impl extends IMInterface implements RawConfigAware, SlotProvider {
    private RawConfig mRawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.mRawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.mRawConfig;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
