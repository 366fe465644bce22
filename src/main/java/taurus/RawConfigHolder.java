package taurus;

/**
 * Gives CollectLogButton a settable raw config; the field stays null until setRawConfig is called.
 */
public class RawConfigHolder extends CollectLogButton implements RawConfigAware {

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
