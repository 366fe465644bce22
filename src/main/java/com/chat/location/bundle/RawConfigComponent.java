/*
 * Location component that keeps the RawConfig given to setRawConfig and returns it; getRawConfig
 * yields null until set.
 */
package com.chat.location.bundle;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class RawConfigComponent extends LocationComponentBase implements RawConfigAware {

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
