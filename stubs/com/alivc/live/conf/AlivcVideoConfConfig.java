/*
 * Stand-in for the maker's video conference media SDK: engine settings.
 */
package com.alivc.live.conf;

public class AlivcVideoConfConfig {

    private boolean enableAudioControl;

    public boolean isEnableAudioControl() {
        return enableAudioControl;
    }

    public void setEnableAudioControl(boolean enable) {
        enableAudioControl = enable;
    }
}
