/*
 * Makes it RawConfigAware: adds the raw config slot to LocationExtensionRegistration. getRawConfig
 * returns the last RawConfig passed to setRawConfig, or null if none was passed.
 */
package com.chat.location.bundle;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class LocationExtensionWithConfig extends
        LocationExtensionRegistration implements RawConfigAware {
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
