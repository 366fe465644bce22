/*
 * The VideoCallService that ServiceRegistry3's VideoCallServiceFactory builds. The plug-in manager
 * hands each new instance the RawConfig of its extension through setRawConfig; getRawConfig returns
 * it, or null before it is set.
 */
package com.obvovik.video.bundle;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class VideoCallServiceImpl implements VideoCallService, RawConfigAware {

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
