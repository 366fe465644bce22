/*
 * The SessionNavConversationSettingsMenu the registry builds for the key
 * "im_session_menu_nav_conversation_settings" (the session-list menu that opens the conversation
 * settings). The plug-in manager hands each new instance the RawConfig of its extension through
 * setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class SessionNavConversationSettingsMenuImpl implements SessionNavConversationSettingsMenu, RawConfigAware {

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
