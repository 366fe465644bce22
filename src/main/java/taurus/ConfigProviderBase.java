/*
 * Settings as a component reads them, by key with the caller's default: text, switches and
 * numbers. TenantConfigProvider answers them from the tenant's remote config.
 */
package taurus;

public interface ConfigProviderBase {

    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    long getLong(String key, long defaultValue);
}
