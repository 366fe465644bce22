/*
 * Adds a RawConfig field that can be set and read back to ShareMorePlugin, leaving its item
 * creation unchanged.
 */
package taurus;

public class ShareMoreConfigPlugin extends ShareMorePlugin implements RawConfigAware {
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
