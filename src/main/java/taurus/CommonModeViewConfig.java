/*
 * Extends CommonModeView with a RawConfig field that can be set and read back, and matches the
 * same way.
 */
package taurus;

public class CommonModeViewConfig extends CommonModeView implements RawConfigAware {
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
