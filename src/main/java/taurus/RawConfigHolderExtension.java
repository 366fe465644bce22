package taurus;

/**
 * Subclass of NativeApiAuthChecker whose only addition is holding a RawConfig set and read through
 * RawConfigAware.
 */
public class RawConfigHolderExtension extends NativeApiAuthChecker implements RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }
}
