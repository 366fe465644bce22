/*
 * Adds the jfz raw config slot to MapLocationPlugin. setRawConfig stores a jen, and getRawConfig
 * returns it, or null before any set.
 */
package com.chat.location.bundle;

import taurus.jen;
import taurus.jfz;

public class MapLocationPluginWithConfig extends MapLocationPlugin implements
        jfz {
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
