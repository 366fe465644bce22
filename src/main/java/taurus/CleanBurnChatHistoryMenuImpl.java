/*
 * The CleanBurnChatHistoryMenu the registry builds for the key
 * "im_session_menu_clean_burn_chat_history" (the session-list menu that cleans the history of a
 * burn-after-reading chat). The plug-in manager hands each new instance the RawConfig of its
 * extension through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package taurus;

public class CleanBurnChatHistoryMenuImpl implements CleanBurnChatHistoryMenu, RawConfigAware {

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
