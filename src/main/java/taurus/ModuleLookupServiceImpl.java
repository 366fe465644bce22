/*
 * The ModuleLookupService that ServiceRegistry3's ModuleLookupServiceFactory builds. The plug-in
 * manager hands each new instance the RawConfig of its extension through setRawConfig; getRawConfig
 * returns it, or null before it is set.
 */
package taurus;

public class ModuleLookupServiceImpl implements ModuleLookupService, RawConfigAware {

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
