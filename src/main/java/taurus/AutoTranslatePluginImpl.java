/*
 * The AutoTranslatePlugin the registry builds for the key "im_chat_receive_auto_translate_plugin"
 * (the automatic translation of received chat messages). The plug-in manager hands each new
 * instance the RawConfig of its extension through setRawConfig; getRawConfig returns it, or null
 * before it is set.
 */
package taurus;

public class AutoTranslatePluginImpl implements AutoTranslatePlugin, RawConfigAware {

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
