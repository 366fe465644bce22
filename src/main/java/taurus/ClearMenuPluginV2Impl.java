/*
 * The ClearMenuPluginV2 the registry builds for the key
 * "im_conversationSetting_menu_clear_plugin_v2" (the second form of the clear-messages menu of the
 * conversation settings). The plug-in manager hands each new instance the RawConfig of its
 * extension through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class ClearMenuPluginV2Impl implements ClearMenuPluginV2, RawConfigAware {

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
