/*
 * Adds a RawConfig slot to IMServiceOpenWrapper: setRawConfig stores the value and getRawConfig
 * returns it, null until first set.
 */
package com.alibaba.taurus.im.impl;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class IMServiceOpenWrapper$$Impl extends IMServiceOpenWrapper implements RawConfigAware {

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
