/*
 * Extends SpeakerControlTab with a RawConfig field that can be set and read back, and keeps all
 * speaker tab behavior inherited.
 */
package taurus;

/**
 * 会议控制-扬声器
 */
public class SpeakerControlTabConfig extends SpeakerControlTab implements RawConfigAware {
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
