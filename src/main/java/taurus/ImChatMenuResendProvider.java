/*
 * Factory of the registry entry "im_chat_menu_resend" in ServiceRegistry3: each create() builds a
 * new ChatResendMenuImpl, typed as ChatResendMenu.
 */
package taurus;

public class ImChatMenuResendProvider implements ServiceFactory2<ChatResendMenu> {

    @Override
    public ChatResendMenu create() {
        return new ChatResendMenuImpl();
    }
}
