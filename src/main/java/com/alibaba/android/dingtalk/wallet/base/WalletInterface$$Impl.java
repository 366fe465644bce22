/*
 * Extends WalletInterface with only a RawConfig holder: setRawConfig stores the object and
 * getRawConfig returns it, which stays null until set.
 */
package com.alibaba.android.dingtalk.wallet.base;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class WalletInterface$$Impl extends WalletInterface implements RawConfigAware{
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
