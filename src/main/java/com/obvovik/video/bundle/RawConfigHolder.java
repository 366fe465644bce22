/*
 * Stores the RawConfig passed to setRawConfig and returns that same reference from getRawConfig;
 * the value is null until it has been set.
 */
package com.obvovik.video.bundle;

import taurus.RawConfig;
import taurus.RawConfigAware;

/**
 * 视频模块配置
 */
public class RawConfigHolder extends HolderBase implements RawConfigAware {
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
