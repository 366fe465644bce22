/*
 * Gives the entrance guard its remote settings (privacy monitor switch and config) as strings,
 * with the caller's default when a key is not set.
 */
package taurus;

public interface ConfigProvider {

    String getString(String key, String defaultValue);
}
