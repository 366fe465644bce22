/*
 * Told when a config value changes (its module and key) in the config service.
 */
package taurus;

public interface ConfigChangeListener2 {
    void onConfigChanged(String module, String key);
}
