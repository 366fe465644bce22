/*
 * Subclass of MainBundle that stores the RawConfig passed to setRawConfig and returns it from
 * getRawConfig; null until set.
 */
package com.garsadex.sandbox.bundle;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class MainBundle$$Impl extends MainBundle implements RawConfigAware  {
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
