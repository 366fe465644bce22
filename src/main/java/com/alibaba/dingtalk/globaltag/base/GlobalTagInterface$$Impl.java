/*
 * The global-tag module interface with its slot config: the form of GlobalTagInterface that ServiceRegistry3 builds for its entry. It keeps every inherited
 * behaviour and adds the RawConfig slot that PluginManager2 fills (null until set).
 */
package com.alibaba.dingtalk.globaltag.base;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class GlobalTagInterface$$Impl extends GlobalTagInterface implements RawConfigAware {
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
