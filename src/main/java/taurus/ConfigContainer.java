/*
 * Supplies raw configs by path and accepts callbacks for config changes.
 */
package taurus;

public interface ConfigContainer {
    void registerConfigCallback(ConfigCallback callback);
    RawConfig getConfig(String path);
}
