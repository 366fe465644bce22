/*
 * Extends the conference's screen-share status item (TeleCommonStatusSharePlugin) with a RawConfig
 * field that can be set and read back, and keeps everything else inherited.
 */
package taurus;

public class ShareStatusItemConfig extends TeleCommonStatusSharePlugin implements RawConfigAware {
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
