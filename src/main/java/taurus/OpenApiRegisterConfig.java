/*
 * CloudOpenApiRegister with a RawConfig field added; the inherited getOpenApis does not read that
 * field.
 */
package taurus;

/**
 * CloudOpenApi配置
 *
 */
public class OpenApiRegisterConfig extends CloudOpenApiRegister implements RawConfigAware {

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
