/*
 * Adds a settable RawConfig field to WrappedPlugin; getRawConfig returns null until setRawConfig
 * is called.
 */
package taurus;

/**
 * Holder that also provides RawConfig.
 */
public class RawConfigHolderA2 extends WrappedPlugin implements RawConfigAware {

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
