/*
 * The IMInterfaceImpl plugin the registry builds, with the settable raw config of the plugins.
 */
package com.alibaba.android.dingtalkim.impls;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class IMInterfaceImpl$$Impl extends IMInterfaceImpl implements RawConfigAware {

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
