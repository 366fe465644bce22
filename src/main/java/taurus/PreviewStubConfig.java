/*
 * PreviewStub plus a RawConfig field; the inherited preview methods ignore that field.
 */
package taurus;

/**
 * 预览插件
 */
public class PreviewStubConfig extends PreviewStub implements RawConfigAware {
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
