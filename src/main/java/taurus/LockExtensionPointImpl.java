/*
 * The LockExtensionPoint the registry builds for the key "taurus_lock_extension_point" (the
 * extension point of the app lock). The plug-in manager hands each new instance the RawConfig of
 * its extension through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class LockExtensionPointImpl implements LockExtensionPoint, RawConfigAware {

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
