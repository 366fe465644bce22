/*
 * Subclass that adds a stored RawConfig, set and read through the RawConfigAware methods, to the
 * container implementation.
 */
package com.alibaba.impl;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class WebViewFragmentContainerImpl$$Impl extends WebViewFragmentContainerImpl implements RawConfigAware {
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
