/*
 * Factory of the registry entry "im_chat_menu_recall" in ServiceRegistry3: each create() builds a
 * new ChatRecallMenuImpl, typed as ChatRecallMenu.
 */
package taurus;

public class ImChatMenuRecallProvider implements ServiceFactory2<ChatRecallMenu> {

    @Override
    public ChatRecallMenu create() {
        return new ChatRecallMenuImpl();
    }
}
