/*
 * Builds the chat add menu entry for menu number 5 taken from ChatAddMenuRegistry, wrapped in a
 * ChatAddMenuEntry that reads this plugin's MenuConfigReader. The result is empty when the
 * conversation hides the add menu, when ChatAddMenuService is not found, or when the registry has
 * no menu for that number.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RegisterPlugin(value = "im_chat_add_schedule")
public abstract class ChatAddSchedulePlugin extends ChatAddPlugin implements MenuConfigOwner {
    /**
     * Created once with this as owner and reused for every entry.
     */
    private MenuConfigReader menuSource = new MenuConfigReader(this);

    @Override
    public List<ChatAddEntry> createMenuEntry(Activity activity, ChatContext context) {
        if (ConversationUtils.isChatAddMenuHidden(context.getConversation())) {
            return Collections.emptyList();
        }
        
        // Only checked for null; the menu data is fetched from the registry, not from this
        // service.
        ChatAddMenuService eventService = (ChatAddMenuService) ServiceLocator.get(ChatAddMenuService.class);
        if (eventService != null) {
            ValueHolder<ChatAddMenu> eventCapsule = ChatAddMenuRegistry
                    .getMenu(5);
            if (eventCapsule != null) {
                List<ChatAddEntry> list = new ArrayList<ChatAddEntry>();
                ChatAddMenu chatAddMenu = eventCapsule.getValue();
                ChatAddMenuEntry chatAddMenuEntry = new ChatAddMenuEntry(
                        activity, context, chatAddMenu, menuSource);
                // The entry is configured before it is added, so the returned list holds a ready
                // entry.
                chatAddMenuEntry.configureEntry();
                list.add(chatAddMenuEntry);
                return list;
            }
        }
        return Collections.emptyList();
    }
}
