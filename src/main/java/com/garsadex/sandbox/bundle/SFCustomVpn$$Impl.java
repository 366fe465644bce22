/*
 * Subclass of SFCustomVpn that stores the RawConfig passed to setRawConfig and returns it from
 * getRawConfig; null until set.
 */
package com.garsadex.sandbox.bundle;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class SFCustomVpn$$Impl extends SFCustomVpn implements RawConfigAware  {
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
