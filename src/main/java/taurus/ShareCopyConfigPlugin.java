/*
 * Adds a RawConfig field that can be set and read back to ShareCopyPlugin, leaving its item
 * creation unchanged.
 */
package taurus;

public class ShareCopyConfigPlugin extends ShareCopyPlugin implements RawConfigAware {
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
