/*
 * Builds the chat add menu entry for menu number 3 from ChatAddMenuRegistry, wrapped in a
 * ChatAddMenuEntry that uses this plugin's MenuConfigReader. An empty list comes back when the
 * conversation hides the add menu, when no ChatAddMenuService is found, or when the registry holds
 * no menu for that number.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RegisterPlugin(value = "im_chat_add_geo")
public abstract class ChatAddGeoPlugin extends ChatAddPlugin implements MenuConfigOwner {
    /**
     * Bound to this owner once at construction and shared by every entry the plugin builds.
     */
    private MenuConfigReader menuSource = new MenuConfigReader(this);

    @Override
    public List<ChatAddEntry> createMenuEntry(Activity activity, ChatContext context) {
        if (ConversationUtils.isChatAddMenuHidden(context.getConversation())) {
            return Collections.emptyList();
        }
        // The service is only tested for presence; the menu itself comes from the registry.
        ChatAddMenuService eventService = (ChatAddMenuService) ServiceLocator.get(ChatAddMenuService.class);
        if (eventService != null) {
            ValueHolder<ChatAddMenu> eventCapsule = ChatAddMenuRegistry
                    .getMenu(3);
            if (eventCapsule != null) {
                List<ChatAddEntry> list = new ArrayList<ChatAddEntry>();
                ChatAddMenu chatAddMenu = eventCapsule.getValue();
                ChatAddMenuEntry chatAddMenuEntry = new ChatAddMenuEntry(
                        activity, context, chatAddMenu, menuSource);
                // The entry is configured before it is returned, so callers receive it ready to
                // use.
                chatAddMenuEntry.configureEntry();
                list.add(chatAddMenuEntry);
                return list;
            }
        }
        return Collections.emptyList();
    }

}
