/*
 * Adds a RawConfig slot to IMServiceImpl: setRawConfig stores it and getRawConfig returns it, null
 * until set.
 */
package com.alibaba.taurus.im.impl;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class IMServiceImpl$$Impl extends IMServiceImpl implements RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}
