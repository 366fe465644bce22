/*
 * The OAInterfaceImpl plugin the registry builds, with the settable raw config of the plugins.
 */
package com.alibaba.android.dingtalkbase.proxy;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class OAInterfaceImpl$$Impl extends OAInterfaceImpl implements RawConfigAware {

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
