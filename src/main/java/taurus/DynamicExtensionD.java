/*
 * Gives PrototypeParserImpl a RawConfig field through RawConfigAware; the getter returns the last
 * value set, or null.
 */
package taurus;

public class DynamicExtensionD extends PrototypeParserImpl implements RawConfigAware {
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
