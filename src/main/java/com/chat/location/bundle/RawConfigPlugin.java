/*
 * Location plugin that keeps the RawConfig given to setRawConfig; getRawConfig returns null until
 * it is set.
 */
package com.chat.location.bundle;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class RawConfigPlugin extends LocationExtensionRegistration implements RawConfigAware {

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
