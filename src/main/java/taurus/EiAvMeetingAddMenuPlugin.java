/*
 * Supplies one entry for the chat add menu. buildMenus first checks that the conversation allows
 * the add menu and that ImChatService can be found. It then looks up menu config id 1 and wraps it
 * in a ChatAddMenuEntry that shares this plugin's CardPayload. The class is abstract, so a
 * subclass must supply the Prototype values.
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
 * 视频会议点击后的菜单
 *
 */
@RegisterPlugin(value = "im_chat_add_ei_av_meeting")
public abstract class EiAvMeetingAddMenuPlugin extends BaseChatAddPlugin implements Prototype {

    /**
     * Built with this during construction, so in a subclass it holds the subclass instance before
     * any config can have been set on it.
     */
    private CardPayload pluginHelper = new CardPayload(this);

    @Override
    public List<ChatActionSheetEntry> buildMenus(Activity activity, ChatContext chatContext) {
        // Each guard returns an immutable empty list, while the success path returns a one-item
        // ArrayList.
        if (ConversationUtils.isAddMenuDisabled(chatContext.getConversation())) {
            return Collections.emptyList();
        }
        if (ServiceLocator2.getService(ImChatService.class) == null) {
            return Collections.emptyList();
        }

        MenuConfigHolder<ChatAddMenu> menuHolder = ChatAddMenuUtils.getMenuHolderById(1);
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
