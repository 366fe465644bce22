/*
 * The LockActionGroupExtensionPoint the registry builds for the key
 * "taurus_lock_action_group_extension_point" (the extension point of the lock's action group). The
 * plug-in manager hands each new instance the RawConfig of its extension through setRawConfig;
 * getRawConfig returns it, or null before it is set.
 */
package taurus;

public class LockActionGroupExtensionPointImpl implements LockActionGroupExtensionPoint, RawConfigAware {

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
