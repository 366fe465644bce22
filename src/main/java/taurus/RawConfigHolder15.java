/*
 * Extends ShareItemCopyPlugin with a RawConfig slot that callers set and later read back
 * unchanged.
 */
package taurus;

public class RawConfigHolder15 extends ShareItemCopyPlugin implements RawConfigAware {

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
