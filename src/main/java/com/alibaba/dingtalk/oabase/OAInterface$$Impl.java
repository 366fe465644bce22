/*
 * Subclass of OAInterface that keeps the RawConfig given to setRawConfig and returns it from
 * getRawConfig, leaving every OA method at its default.
 */
package com.alibaba.dingtalk.oabase;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class OAInterface$$Impl extends OAInterface implements RawConfigAware {
    private RawConfig mRawConfig;

    public OAInterface$$Impl() {
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.mRawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.mRawConfig;
    }
}
