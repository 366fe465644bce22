/*
 * Adds RawConfigAware to LightAppRuntimeReverseInterfaceImpl by holding the RawConfig passed to
 * setRawConfig; getRawConfig returns null until it is set.
 */
package com.alibaba.lightapp.runtime;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class LightAppRuntimeReverseInterfaceImpl$$Impl extends LightAppRuntimeReverseInterfaceImpl implements RawConfigAware {

    private RawConfig mRawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.mRawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.mRawConfig;
    }

}
