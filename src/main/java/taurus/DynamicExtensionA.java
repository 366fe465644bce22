/*
 * Adds RawConfig storage to FieldExtensionSource through RawConfigAware; getRawConfig returns
 * whatever was last set, or null.
 */
package taurus;

public class DynamicExtensionA extends FieldExtensionSource implements RawConfigAware {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig raw) {
        this.rawConfig = raw;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }
}
