/*
 * Subclass of LoginInterface that stores the RawConfig given to setRawConfig and returns it from
 * getRawConfig, overriding no login methods.
 */
package com.alibaba.android.dingtalk.login;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class LoginInterface$$Impl extends LoginInterface implements RawConfigAware {
    private RawConfig mRawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.mRawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return mRawConfig;
    }
}
