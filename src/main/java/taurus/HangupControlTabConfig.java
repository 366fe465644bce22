/*
 * Extends HangupControlTab with a RawConfig field that can be set and read back, and keeps all
 * exit tab behavior inherited.
 */
package taurus;

/**
 * 会议控制-挂断会议
 */
public class HangupControlTabConfig extends HangupControlTab implements RawConfigAware {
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
