/*
 * The JsonPlugin the registry builds for the key "json" (the JSON widget plug-in). The plug-in
 * manager hands each new instance the RawConfig of its extension through setRawConfig;
 * getRawConfig returns it, or null before it is set.
 */
package taurus;

public class JsonPluginImpl implements JsonPlugin, RawConfigAware {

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
