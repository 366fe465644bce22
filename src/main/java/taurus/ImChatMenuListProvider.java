/*
 * Factory of the registry entry "im_chat_menu_list" in ServiceRegistry3: each create() builds a new
 * ChatMenuListImpl, typed as ChatMenuList.
 */
package taurus;

public class ImChatMenuListProvider implements ServiceFactory2<ChatMenuList> {

    @Override
    public ChatMenuList create() {
        return new ChatMenuListImpl();
    }
}
