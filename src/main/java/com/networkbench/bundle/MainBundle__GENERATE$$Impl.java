/*
 * Subclass of MainBundle__GENERATE that stores the RawConfig passed to setRawConfig and returns
 * the same reference from getRawConfig; it is null until set.
 */
package com.networkbench.bundle;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class MainBundle__GENERATE$$Impl extends MainBundle__GENERATE implements RawConfigAware  {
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
