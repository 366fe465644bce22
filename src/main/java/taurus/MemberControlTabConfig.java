/*
 * Extends MemberControlTab with a RawConfig field that can be set and read back, and keeps all
 * member tab behavior inherited.
 */
package taurus;

/**
 * 会议控制-管理联系人
 */
public class MemberControlTabConfig extends MemberControlTab implements RawConfigAware {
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
