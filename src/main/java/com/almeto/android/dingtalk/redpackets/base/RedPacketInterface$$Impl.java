/*
 * Adds RawConfig storage to the default red-packet interface: setRawConfig keeps the reference and
 * getRawConfig returns it, which is null until set.
 */
package com.almeto.android.dingtalk.redpackets.base;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class RedPacketInterface$$Impl extends RedPacketInterface implements RawConfigAware {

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
