/*
 * Adds a RawConfig holder to TeleMainInterface that stores whatever setRawConfig receives and
 * returns it unchanged.
 */
package taurus;

public class ConfigurableTeleInterface extends TeleMainInterface implements RawConfigAware {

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
