/*
 * Factory of the registry entry "im_session_menu_clean_burn_chat_history" in ServiceRegistry3:
 * each create() builds a new CleanBurnChatHistoryMenuImpl, typed as CleanBurnChatHistoryMenu.
 */
package taurus;

public class ImSessionMenuCleanBurnChatHistoryProvider implements ServiceFactory2<CleanBurnChatHistoryMenu> {

    @Override
    public CleanBurnChatHistoryMenu create() {
        return new CleanBurnChatHistoryMenuImpl();
    }
}
