/*
 * The permission service plugin the registry builds, with the settable raw config of the plugins.
 */
package com.alibaba.android.taurus.extension.service;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class TaurusOpenPermissionService$$Impl extends TaurusOpenPermissionService implements RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig config) {
        this.rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}
