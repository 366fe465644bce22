/*
 * A plugin that receives the RawConfig of the slot it was created for: PluginManager2 hands the
 * config to every newly created instance through setRawConfig, and the plugin reads it back
 * through getRawConfig.
 */
package taurus;

public interface RawConfigAware {

    RawConfig getRawConfig();

    void setRawConfig(RawConfig rawConfig);
}
