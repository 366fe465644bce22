/*
 * Contributes the teleconference entry to the chat add menu. This happens only when a
 * MeetingService is registered and ChatAddMenus returns menu 2. The menu is wrapped in a
 * ChatAddMenuEntry, configured and returned as the single list item; all other outcomes return an
 * empty list.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 电话会议
 */
@RegisterPlugin(value = "im_chat_add_dt_teleconf")
public abstract class TeleconfAddPlugin extends WrappedMenuItem implements MenuEntryProvider {

    private MenuHelper menuHelper = new MenuHelper(this);

    /**
     * 创建 chat/单聊 添加按钮的菜单项
     *
     * @param activity    按钮所在的 activity
     * @param chatContext chat/单聊 context 参数
     * @return 需要添加的按钮
     */
    @Override
    public List<ChatMenuEntry> createMenuEntry(Activity activity, ChatContext chatContext) {
        // Hidden conversations receive no teleconference entry.
        if (ConversationUtils.isHidden(chatContext.getConversation())) {
            return Collections.emptyList();
        }
        MeetingService service = (MeetingService) ServiceLocator.get(MeetingService.class);
        // The service lookup acts purely as a presence check.
        if (service != null) {
            MenuOptional<ChatAddMenu> menuOpt = ChatAddMenus.findMenu(2);
            if (menuOpt != null) {
                List<ChatMenuEntry> list = new ArrayList<ChatMenuEntry>();
                ChatAddMenu menu = menuOpt.get();
                ChatAddMenuEntry entry = new ChatAddMenuEntry(activity, chatContext, menu,
                        menuHelper);
                // Sets the icon and title, which the entry's constructor does not, so it must run
                // before the entry is returned.
                entry.configureEntry();
                list.add(entry);
                return list;
            }
        }
        return Collections.emptyList();
    }
}
