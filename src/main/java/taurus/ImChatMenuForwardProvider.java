/*
 * Factory of the registry entry "im_chat_menu_forward" in ServiceRegistry3: each create() builds a
 * new ChatForwardMenuImpl, typed as ChatForwardMenu.
 */
package taurus;

public class ImChatMenuForwardProvider implements ServiceFactory2<ChatForwardMenu> {

    @Override
    public ChatForwardMenu create() {
        return new ChatForwardMenuImpl();
    }
}
