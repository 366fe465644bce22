/*
 * Factory of the registry entry "im_chat_menu_copy_link" in ServiceRegistry3: each create() builds
 * a new ChatCopyLinkMenuImpl, typed as ChatCopyLinkMenu.
 */
package taurus;

public class ImChatMenuCopyLinkProvider implements ServiceFactory2<ChatCopyLinkMenu> {

    @Override
    public ChatCopyLinkMenu create() {
        return new ChatCopyLinkMenuImpl();
    }
}
