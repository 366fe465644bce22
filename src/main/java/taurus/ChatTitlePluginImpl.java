/*
 * The ChatTitlePlugin the registry builds for the key "im_chat_title_plugin" (the title plug-in of
 * the chat window). The plug-in manager hands each new instance the RawConfig of its extension
 * through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class ChatTitlePluginImpl implements ChatTitlePlugin, RawConfigAware {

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
