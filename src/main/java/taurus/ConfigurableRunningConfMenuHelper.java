/*
 * Same binder as RunningConfMenuHelper, but it also holds a RawConfig through
 * setRawConfig/getRawConfig.
 */
package taurus;

/**
 * 可配置的RunningMenuHelper
 */
public class ConfigurableRunningConfMenuHelper extends RunningConfMenuHelper implements RawConfigAware {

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
