/*
 * The DingSecretBundle the registry builds for the key "module_dingsecretBundle_impl" (the Ding
 * secret (encrypted chat) bundle, tag "dingsecret"). The plug-in manager hands each new instance
 * the RawConfig of its extension through setRawConfig; getRawConfig returns it, or null before it
 * is set.
 */
package taurus;

public class DingSecretBundleImpl implements DingSecretBundle, RawConfigAware {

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
