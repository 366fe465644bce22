/*
 * Subclass of the JS bridge plugin that keeps the RawConfig given to setRawConfig and returns that
 * reference; it is null until set.
 */
package com.networkbench.bundle;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class JsServicePlugin__GENERATE$$Impl extends JsServicePlugin__GENERATE implements RawConfigAware  {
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
