/*
 * Concrete AlipayAccountInterface that keeps every inherited behavior and adds a RawConfig slot with setter
 * and getter, null until set.
 */
package com.alibaba.android.dingtalk.alipayinterface;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class AlipayAccountInterface$$Impl extends AlipayAccountInterface implements RawConfigAware {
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
