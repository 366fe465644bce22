/*
 * Adds a call button to the chat title bar that hands the work to a registered add-menu action.
 * isVisible looks up that action and caches it in addMenu, so it must run before onClick. The
 * click then passes the activity, the cached menu and the conversation to the menu's click
 * listener, unless a meeting-ban tip was shown.
 */
package taurus

import android.app.Activity

import com.alibaba.android.dingtalk.extension.action.MenuObject
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.im.base.plugin.ChatAddMenu

@RegisterPlugin("chat_title_tel_menu")
open class ChatTitleCallMenu : ChatMenuBase() {
    private var addMenu: ChatAddMenu? = null

    override fun getMenuObject(): MenuObject {
        val menu = MenuObject()
        menu.icon =
            createIcon(AppResources2.StringResources.icon_videomeeting, false)
        menu.title =
            AppContext2.getApplication().getString(AppResources2.StringResources.dt_accessibility_make_call)
        return menu
    }

    override fun isVisible(): Boolean = isCallAvailable() && getConversation() != null && !ConversationChecker.isCallRestricted(
        getConversation()
    )

    override fun onClick(activity: Activity?) {
        // Stores the click's activity so handleAddMenuClick and the listener use it instead of the
        // bound one.
        setActivity(activity)
        handleAddMenuClick()
    }

    private fun isCallAvailable(): Boolean {
        // Id 1 is tried first and id 2 is the fallback; the lookup repeats on every visibility
        // check and refreshes addMenu.
        addMenu = ChatAddMenuUtils.getMenuById(1)
        if (addMenu == null) {
            addMenu = ChatAddMenuUtils.getMenuById(2)
        }
        val isPeerSelf = getConversation() != null && getConversation()!!.getPeerId() == AccountProvider.getCurrentUid()
        // Hidden when no menu exists, when the peer is the current user, in external chats, or for
        // special-tag conversations; isVisible adds the call-restriction check on top.
        return addMenu != null && !isPeerSelf && !ConversationUtils.isExternalChat(getConversation()) && !ConversationUtils2.isSpecialTag(getConversation())
    }

    private fun handleAddMenuClick() {
        // With no cached menu, -1 is checked as the id. When the id is a special type and the ban
        // tip is shown, the click stops there.
        val isSpecialMenu = ChatAddMenuUtils.isSpecialMenuType(if (addMenu != null) addMenu!!.id else -1)
        if (isSpecialMenu && MeetingPermissionChecker.showMeetingBannedTipIfNeeded(getConversation()!!, getActivity()!!)) {
            return
        }
        if (addMenu != null && addMenu!!.clickListener != null) {
            addMenu!!.clickListener.onChatAddMenuClick(getActivity(), addMenu, getConversation())
        }
    }
}
