/*
 * The TopBannerPlugin the registry builds for the key "chat_top_banner_plugin" (the banner at the
 * top of a chat). The plug-in manager hands each new instance the RawConfig of its extension
 * through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class TopBannerPluginImpl implements TopBannerPlugin, RawConfigAware {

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
