/*
 * Registers the teleconference entry (id 2, the one TeleconfChatAddPlugin shows in the chat input's
 * plus menu and ChatTitleCallMenu offers in the title bar) with ImChatService. A tap hands the
 * conversation to the teleconf module's createCallFromConversation: a single chat calls its peer,
 * a group chat offers the meeting types or its member picker.
 */
package taurus;

import android.app.Activity;
import android.content.Context;

import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.taurus.im.base.plugin.ChatAddMenu;
import com.alibaba.wukong.im.Conversation;

/**
 * 聊天输入框加号中的电话会议菜单管理器
 */
public class TeleconfAddMenuManager {

    /** The menu id TeleconfChatAddPlugin and ChatTitleCallMenu look up. */
    public static final int MENU_ID = 2;

    private final ChatAddMenu.OnChatAddMenuClickListener menuClickListener = new ChatAddMenu.OnChatAddMenuClickListener() {
        @Override
        public void onChatAddMenuClick(Context context, ChatAddMenu item, Conversation conversation) {
            // The module creates calls from an activity only; other contexts and a missing module
            // do nothing.
            TelConfInterface telConf = TelConfInterface.getInterfaceImpl();
            if (telConf != null && context instanceof Activity && conversation != null) {
                telConf.createCallFromConversation((Activity) context, conversation);
            }
        }
    };

    // 注册电话会议加号菜单
    public void registerMenu() {
        ServiceLocator2.get(ImChatService.class).register(ChatAddMenu.class, new MenuConfigHolder() {
            @Override
            public Object get() {
                return createMenu();
            }

            public ChatAddMenu createMenu() {
                return new ChatAddMenu(MENU_ID, AppResources2.StringResources.icon_videomeeting,
                        AppContext2.getContext().getString(AppResources2.StringResources.dt_accessibility_make_call), menuClickListener);
            }
        });
    }
}
