/*
 * The form of MzwaInterfaceImpl that ServiceRegistry3 builds for "module_mzwa_impl": it adds the RawConfig slot that the
 * plug-in manager fills through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package com.alibaba.dingtalk.mzwa.impl;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class MzwaInterfaceImpl$$Impl extends MzwaInterfaceImpl implements RawConfigAware {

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
