/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "taurus_oauth2_login_extension_point": the extension point of the OAuth2 login. No code in the
 * tree calls a member of it yet, so it declares none; OAuth2LoginExtensionPointImpl is the form
 * the registry builds.
 */
package taurus;

public interface OAuth2LoginExtensionPoint {
}
