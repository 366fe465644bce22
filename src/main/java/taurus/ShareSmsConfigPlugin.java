/*
 * Adds a RawConfig field that can be set and read back to ShareSmsPlugin, keeping the inherited
 * item creation.
 */
package taurus;

public class ShareSmsConfigPlugin extends ShareSmsPlugin implements RawConfigAware {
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
