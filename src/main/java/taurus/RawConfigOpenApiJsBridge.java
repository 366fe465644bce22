/*
 * Subclass of OpenApiJsBridge that adds only a RawConfig field, set and read through
 * RawConfigAware.
 */
package taurus;

public class RawConfigOpenApiJsBridge extends OpenApiJsBridge implements RawConfigAware {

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
