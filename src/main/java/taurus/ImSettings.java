/*
 * Read-only accessors for the server URL, app key, name and version, locale, user id, and the
 * enabled and debug flags.
 */
package taurus;

public interface ImSettings {

    String getServerUrl();
    String getAppKey();
    String getAppName();
    String getAppVersion();
    String getLocale();
    long getUserId();
    boolean isEnabled();
    boolean isDebug();

}
