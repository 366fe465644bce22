/*
 * Makes it RawConfigAware: adds the raw config slot to MapLocationPlugin. setRawConfig stores a
 * RawConfig, and getRawConfig returns it, or null before any set.
 */
package com.chat.location.bundle;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class MapLocationPluginWithConfig extends MapLocationPlugin implements
        RawConfigAware {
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
