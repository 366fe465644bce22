/*
 * Supplies the to-do entry for the chat add menu. buildMenus gives an empty list when the
 * conversation disables the add menu, when ImChatService is absent, or when menu config id 7 has
 * no holder. Otherwise it wraps that config in one ChatAddMenuEntry sharing this plugin's
 * CardPayload.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * 待办
 *
 */
@RegisterPlugin(value = "im_chat_add_todo")
public abstract class TodoChatAddPlugin extends BaseChatAddPlugin implements Prototype {

    /**
     * Created with this during construction, so it refers to the subclass instance before any
     * config is set.
     */
    private CardPayload pluginHelper = new CardPayload(this);

    @Override
    public List<ChatActionSheetEntry> buildMenus(Activity activity, ChatContext chatContext) {
        if (ConversationUtils.isAddMenuDisabled(chatContext.getConversation())) {
            return Collections.emptyList();
        }
        if (ServiceLocator2.getService(ImChatService.class) == null) {
            return Collections.emptyList();
        }

        MenuConfigHolder<ChatAddMenu> menuHolder = ChatAddMenuUtils.getMenuHolderById(7);
        if (menuHolder == null) {
            return Collections.emptyList();
        }

        List<ChatActionSheetEntry> entries = new ArrayList<>();
        ChatAddMenu menuItem = menuHolder.getValue();
        ChatAddMenuEntry entry = new ChatAddMenuEntry(activity, chatContext, menuItem, pluginHelper);
        entry.addEntry();
        entries.add(entry);
        return entries;
    }

}
