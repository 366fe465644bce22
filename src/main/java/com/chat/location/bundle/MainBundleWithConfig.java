/*
 * Adds the jfz raw config slot to MainBundleRegistration. The stored jen is returned as set, or
 * null before any set.
 */
package com.chat.location.bundle;

import taurus.jen;
import taurus.jfz;

public class MainBundleWithConfig extends MainBundleRegistration implements jfz {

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
