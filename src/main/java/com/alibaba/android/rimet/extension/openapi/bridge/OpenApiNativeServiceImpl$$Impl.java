/*
 * Adds a RawConfig slot filled through RawConfigAware; getRawConfig returns null until
 * setRawConfig runs.
 */
package com.alibaba.android.rimet.extension.openapi.bridge;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class OpenApiNativeServiceImpl$$Impl extends OpenApiNativeServiceImpl implements RawConfigAware {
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
