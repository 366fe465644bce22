/*
 * Factory of the registry entry "im_chat_menu_reply" in ServiceRegistry3: each create() builds a
 * new ChatReplyMenuImpl, typed as ChatReplyMenu.
 */
package taurus;

public class ImChatMenuReplyProvider implements ServiceFactory2<ChatReplyMenu> {

    @Override
    public ChatReplyMenu create() {
        return new ChatReplyMenuImpl();
    }
}
