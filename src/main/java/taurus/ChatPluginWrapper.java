/*
 * Holds one action item of the user detail page (a ChatPluginKey) as the plug-in the IM chat
 * service keeps under ChatPluginKey.
 */
package taurus;

public class ChatPluginWrapper implements MenuConfigHolder<ChatPluginKey> {

    private final ChatPluginKey item;

    public ChatPluginWrapper(ChatPluginKey item) {
        this.item = item;
    }

    @Override
    public ChatPluginKey getValue() {
        return item;
    }
}
