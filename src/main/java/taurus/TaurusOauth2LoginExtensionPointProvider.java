/*
 * Factory of the registry entry "taurus_oauth2_login_extension_point" in ServiceRegistry3: each
 * create() builds a new OAuth2LoginExtensionPointImpl, typed as OAuth2LoginExtensionPoint.
 */
package taurus;

public class TaurusOauth2LoginExtensionPointProvider implements ServiceFactory2<OAuth2LoginExtensionPoint> {

    @Override
    public OAuth2LoginExtensionPoint create() {
        return new OAuth2LoginExtensionPointImpl();
    }
}
