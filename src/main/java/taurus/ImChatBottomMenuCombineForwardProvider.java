/*
 * Factory of the registry entry "im_chat_botom_menu_combine_forward" in ServiceRegistry3: each
 * create() builds a new CombineForwardBottomMenuImpl, typed as CombineForwardBottomMenu.
 */
package taurus;

public class ImChatBottomMenuCombineForwardProvider implements ServiceFactory2<CombineForwardBottomMenu> {

    @Override
    public CombineForwardBottomMenu create() {
        return new CombineForwardBottomMenuImpl();
    }
}
