/*
 * Contributes the DING entry to the chat add menu. It does so only when a MeetingService is
 * registered and ChatAddMenus has menu 6. The found ChatAddMenu is wrapped in a ChatAddMenuEntry,
 * configured and returned as a one-item list; every other path returns an empty list.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DING
 */
@RegisterPlugin(value = "im_chat_add_ding")
public abstract class DingAddPlugin extends WrappedMenuItem implements MenuEntryProvider {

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
        // Hidden conversations get no entry at all.
        if (ConversationUtils.isHidden(chatContext.getConversation())) {
            return Collections.emptyList();
        }
        MeetingService service = (MeetingService) ServiceLocator.get(MeetingService.class);
        // The service is only checked for presence, not used.
        if (service != null) {
            MenuOptional<ChatAddMenu> menuOpt = ChatAddMenus.findMenu(6);
            if (menuOpt != null) {
                List<ChatMenuEntry> list = new ArrayList<ChatMenuEntry>();
                ChatAddMenu menu = menuOpt.get();
                ChatAddMenuEntry entry = new ChatAddMenuEntry(activity, chatContext, menu,
                        menuHelper);
                // Must run before the entry is returned, because ChatAddMenuEntry's constructor
                // does not set its icon or title.
                entry.configureEntry();
                list.add(entry);
                return list;
            }
        }
        return Collections.emptyList();
    }
}
