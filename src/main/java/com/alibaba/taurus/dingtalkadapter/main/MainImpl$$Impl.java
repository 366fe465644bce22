/*
 * The form of MainImpl that ServiceRegistry3 builds for "module_main_impl": it adds the RawConfig slot that the
 * plug-in manager fills through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package com.alibaba.taurus.dingtalkadapter.main;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class MainImpl$$Impl extends MainImpl implements RawConfigAware {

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
