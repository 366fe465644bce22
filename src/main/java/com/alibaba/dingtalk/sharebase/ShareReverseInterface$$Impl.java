/*
 * The share module's reverse interface with its slot config: the form of ShareReverseInterface that ServiceRegistry3 builds for its entry. It keeps every inherited
 * behaviour and adds the RawConfig slot that PluginManager2 fills (null until set).
 */
package com.alibaba.dingtalk.sharebase;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class ShareReverseInterface$$Impl extends ShareReverseInterface implements RawConfigAware {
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
