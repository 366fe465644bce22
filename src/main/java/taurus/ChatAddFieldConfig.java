/*
 * Adds a settable RawConfig to ChatAddFieldExtension. The getter returns whatever was last set, or
 * null before any set.
 */
package taurus;

public class ChatAddFieldConfig extends ChatAddFieldExtension implements RawConfigAware {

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
