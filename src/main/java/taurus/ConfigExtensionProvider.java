/*
 * Factory of the registry entry "configExtension" in ServiceRegistry3: each create() builds a new
 * ConfigExtensionConfig, the RawConfigAware form of ConfigExtensionPlugin, typed as that plug-in.
 */
package taurus;

public class ConfigExtensionProvider implements ServiceFactory2<ConfigExtensionPlugin> {

    @Override
    public ConfigExtensionPlugin create() {
        return new ConfigExtensionConfig();
    }
}
