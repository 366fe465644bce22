/*
 * Supplies the schedule entry for the chat add menu. buildMenus returns an empty list if the
 * conversation disables the add menu, if ImChatService cannot be found, or if menu config id 5 has
 * no holder. Otherwise it returns one ChatAddMenuEntry built from that config and this plugin's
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
 * 日程
 *
 */
@RegisterPlugin(value = "im_chat_add_schedule")
public abstract class ScheduleChatAddMenuPlugin extends BaseChatAddPlugin implements Prototype {

    /**
     * Built with this while the object is constructed, so it points at the subclass instance
     * before its config exists.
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

        MenuConfigHolder<ChatAddMenu> menuHolder = ChatAddMenuUtils.getMenuHolderById(5);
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
