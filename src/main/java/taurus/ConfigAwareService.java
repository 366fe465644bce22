/*
 * Adds a settable raw configuration to the inherited log service so the framework can inject it
 * and read it back; it stays null until set.
 */
package taurus;

public class ConfigAwareService extends TLogService implements RawConfigAware {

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
