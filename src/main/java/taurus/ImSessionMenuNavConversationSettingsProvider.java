/*
 * Factory of the registry entry "im_session_menu_nav_conversation_settings" in ServiceRegistry3:
 * each create() builds a new SessionNavConversationSettingsMenuImpl, typed as
 * SessionNavConversationSettingsMenu.
 */
package taurus;

public class ImSessionMenuNavConversationSettingsProvider implements ServiceFactory2<SessionNavConversationSettingsMenu> {

    @Override
    public SessionNavConversationSettingsMenu create() {
        return new SessionNavConversationSettingsMenuImpl();
    }
}
