/*
 * Factory of the registry entry "im_chat_menu_delete" in ServiceRegistry3: each create() builds a
 * new ChatDeleteMenuImpl, typed as ChatDeleteMenu.
 */
package taurus;

public class ImChatMenuDeleteProvider implements ServiceFactory2<ChatDeleteMenu> {

    @Override
    public ChatDeleteMenu create() {
        return new ChatDeleteMenuImpl();
    }
}
