/*
 * Stand-in for the maker's video conference media SDK: engine settings.
 */
package com.alivc.live.conf;

public class AlivcVideoConfConfig {

    private boolean enableAudioControl;
    private String extras;

    public boolean isEnableAudioControl() {
        return enableAudioControl;
    }

    public void setEnableAudioControl(boolean enable) {
        enableAudioControl = enable;
    }

    /** Extra engine settings as the server's config text. */
    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
