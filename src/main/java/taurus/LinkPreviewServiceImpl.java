/*
 * The LinkPreviewService that ServiceRegistry3's LinkPreviewServiceFactory builds. The plug-in
 * manager hands each new instance the RawConfig of its extension through setRawConfig; getRawConfig
 * returns it, or null before it is set.
 */
package taurus;

public class LinkPreviewServiceImpl implements LinkPreviewService, RawConfigAware {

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
