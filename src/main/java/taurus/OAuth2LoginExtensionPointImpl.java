/*
 * The OAuth2LoginExtensionPoint the registry builds for the key
 * "taurus_oauth2_login_extension_point" (the extension point of the OAuth2 login). The plug-in
 * manager hands each new instance the RawConfig of its extension through setRawConfig;
 * getRawConfig returns it, or null before it is set.
 */
package taurus;

public class OAuth2LoginExtensionPointImpl implements OAuth2LoginExtensionPoint, RawConfigAware {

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
