/*
 * Makes it RawConfigAware: adds the raw config slot to MainBundleRegistration. The stored
 * RawConfig is returned as set, or null before any set.
 */
package com.chat.location.bundle;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class MainBundleWithConfig extends MainBundleRegistration implements RawConfigAware {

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
