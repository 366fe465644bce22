/*
 * Contributes the video meeting entry to the chat add menu. It needs a registered MeetingService
 * and a ChatAddMenus entry for menu 1. That menu becomes a configured ChatAddMenuEntry, returned
 * alone in a list; if any condition fails, the list is empty.
 */
package taurus;

import android.app.Activity;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频会议
 */
@RegisterPlugin(value = "im_chat_add_ei_av_meeting")
public abstract class AvMeetingAddPlugin extends WrappedMenuItem implements MenuEntryProvider {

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
        // No entry is offered in hidden conversations.
        if (ConversationUtils.isHidden(chatContext.getConversation())) {
            return Collections.emptyList();
        }
        MeetingService service = (MeetingService) ServiceLocator.get(MeetingService.class);
        // Only the service's presence matters; no method of it is called.
        if (service != null) {
            MenuOptional<ChatAddMenu> menuOpt = ChatAddMenus.findMenu(1);
            if (menuOpt != null) {
                List<ChatMenuEntry> list = new ArrayList<ChatMenuEntry>();
                ChatAddMenu menu = menuOpt.get();
                ChatAddMenuEntry entry = new ChatAddMenuEntry(activity, chatContext, menu,
                        menuHelper);
                // Applies the icon and title. The entry's constructor leaves these unset, so this
                // call is required.
                entry.configureEntry();
                list.add(entry);
                return list;
            }
        }
        return Collections.emptyList();
    }
}
