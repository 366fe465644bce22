/*
 * The DocPreviewService that ServiceRegistry3's DocPreviewServiceFactory builds. The plug-in
 * manager hands each new instance the RawConfig of its extension through setRawConfig; getRawConfig
 * returns it, or null before it is set.
 */
package taurus;

public class DocPreviewServiceImpl implements DocPreviewService, RawConfigAware {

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
