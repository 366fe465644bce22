/*
 * The ChatAppModelPlugin the registry builds for the key "im_chat_app_model_plugin" (the app model
 * of a chat). The plug-in manager hands each new instance the RawConfig of its extension through
 * setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class ChatAppModelPluginImpl implements ChatAppModelPlugin, RawConfigAware {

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
