/*
 * Adds to the open API register a RawConfig that is stored as given and is null until setRawConfig
 * runs.
 */
package taurus;

public class ImOpenApiConfigRegister extends ImOpenApiRegister2 implements RawConfigAware {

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
