/*
 * Adds the jfz raw config slot to LocationExtensionRegistration. getRawConfig returns the last jen
 * passed to setRawConfig, or null if none was passed.
 */
package com.chat.location.bundle;

import taurus.jen;
import taurus.jfz;

public class LocationExtensionWithConfig extends
        LocationExtensionRegistration implements jfz {
    private jen rawConfig;

    @Override
    public void setRawConfig(jen rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public jen getRawConfig() {
        return rawConfig;
    }
}
