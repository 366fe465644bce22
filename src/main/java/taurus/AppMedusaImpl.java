/*
 * The AppMedusa the registry builds for the key "appMedusa" (the app's Medusa text source
 * (dependencies "dataSource" and "defaultLanguage")). The plug-in manager hands each new instance
 * the RawConfig of its extension through setRawConfig; getRawConfig returns it, or null before it
 * is set.
 */
package taurus;

public class AppMedusaImpl implements AppMedusa, RawConfigAware {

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
