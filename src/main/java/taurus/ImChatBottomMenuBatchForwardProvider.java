/*
 * Factory of the registry entry "im_chat_botom_menu_batch_forward" in ServiceRegistry3: each
 * create() builds a new BatchForwardBottomMenuImpl, typed as BatchForwardBottomMenu.
 */
package taurus;

public class ImChatBottomMenuBatchForwardProvider implements ServiceFactory2<BatchForwardBottomMenu> {

    @Override
    public BatchForwardBottomMenu create() {
        return new BatchForwardBottomMenuImpl();
    }
}
