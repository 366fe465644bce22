/*
 * Builds the chat add menu entry for menu number 7 from ChatAddMenuRegistry, wrapped in a
 * ChatAddMenuEntry configured with this plugin's MenuConfigReader. It returns an empty list when
 * the conversation hides the add menu, when no ChatAddMenuService is available, or when the
 * registry holds nothing for that number.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RegisterPlugin(value = "im_chat_add_todo")
public abstract class ChatAddTodoPlugin extends ChatAddPlugin implements MenuConfigOwner {
    private MenuConfigReader menuSource;

    public ChatAddTodoPlugin() {
        super();
        // Assigned after super() in the constructor, so it exists before createMenuEntry runs.
        this.menuSource = new MenuConfigReader(this);
    }

    @Override
    public List<ChatAddEntry> createMenuEntry(Activity activity, ChatContext context) {
        if (ConversationUtils.isChatAddMenuHidden(context.getConversation())) {
            return Collections.emptyList();
        }
        // This lookup only gates the path; the menu is read from the registry.
        ChatAddMenuService eventService = (ChatAddMenuService) ServiceLocator.get(ChatAddMenuService.class);
        if (eventService != null) {
            ValueHolder<ChatAddMenu> eventCapsule = ChatAddMenuRegistry
                    .getMenu(7);
            if (eventCapsule != null) {
                List<ChatAddEntry> list = new ArrayList<ChatAddEntry>();
                ChatAddMenu chatAddMenu = eventCapsule.getValue();
                ChatAddMenuEntry chatAddMenuEntry = new ChatAddMenuEntry(
                        activity, context, chatAddMenu, menuSource);
                // Configuration happens before the entry is listed, so callers get it ready.
                chatAddMenuEntry.configureEntry();
                list.add(chatAddMenuEntry);
                return list;
            }
        }
        return Collections.emptyList();
    }
}
