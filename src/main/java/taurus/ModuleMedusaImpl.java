/*
 * The ModuleMedusa the registry builds for the key "moduleMedusa" (a module's Medusa text source
 * (dependency "value")). The plug-in manager hands each new instance the RawConfig of its
 * extension through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class ModuleMedusaImpl implements ModuleMedusa, RawConfigAware {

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
