/*
 * Subclass of LogCollectingPlugin that only adds storage for a RawConfig: setRawConfig keeps the
 * given instance and getRawConfig returns it, which is null until it is set.
 */
package com.alibaba.android.teleconf.mozi.panel.control;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class LogCollectingPlugin$$Impl extends LogCollectingPlugin implements RawConfigAware {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }
}
