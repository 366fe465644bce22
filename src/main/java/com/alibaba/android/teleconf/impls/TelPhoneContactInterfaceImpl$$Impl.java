/*
 * Extends the contact plugin with a RawConfig holder: setRawConfig stores the given config and
 * getRawConfig returns it unchanged.
 */
package com.alibaba.android.teleconf.impls;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class TelPhoneContactInterfaceImpl$$Impl extends TelPhoneContactInterfaceImpl implements RawConfigAware {
    private RawConfig mRawConfig;

    @Override
    public void setRawConfig(RawConfig config) {
        mRawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return mRawConfig;
    }
}
