/*
 * The watermark security extension with its slot config: the form of EMMEpSecurityWaterMarkImpl that ServiceRegistry3 builds for its entry. It keeps every inherited
 * behaviour and adds the RawConfig slot that PluginManager2 fills (null until set).
 */
package com.jaltatix.bundle.extension;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class EMMEpSecurityWaterMarkImpl$$Impl extends EMMEpSecurityWaterMarkImpl implements RawConfigAware {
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
