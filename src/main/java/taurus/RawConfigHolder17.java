/*
 * Holds a RawConfig set from outside and returns it unchanged; it is null until setRawConfig is
 * called.
 */
package taurus;

public class RawConfigHolder17 extends JsiExtensionLauncher implements RawConfigAware {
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
