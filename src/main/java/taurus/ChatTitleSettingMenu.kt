/*
 * Provides the settings entry in the chat title bar and opens the matching settings page on click.
 * getMenuObject picks the icon and title: type 2 conversations without tag 24 get the group chat
 * info title, and all others get the one-to-one settings title, with a service-window icon for
 * service-window profiles. openSettings first sends a peer with a service-window URL to a web view
 * at that URL. Otherwise it logs a click and navigates to a settings URL chosen by conversation
 * kind and tag. Both depend on bindContext having set the conversation.
 */
package taurus

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils

import com.alibaba.android.dingtalk.extension.action.MenuObject
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface

@RegisterPlugin("chat_title_setting_menu")
open class ChatTitleSettingMenu : ChatMenuBase() {

    protected open fun openSettings() {
        // Without a bound conversation the click does nothing.
        val conversation = getConversation() ?: return

        val isSingleChat = ConversationUtils.isSingleChatId(conversation.conversationId())
        // Only non-single-chat ids record the group settings click.
        if (!isSingleChat) {
            Tracker2.getInstance().ctrlClicked("GroupSetting_Click", null)
        }

        var profile: UserProfileObject? = null
        // A profile is looked up only for type 1; for other types null is passed to
        // getServiceWindowUrl.
        if (conversation.type() == 1) {
            val interfaceImpl = ContactInterface.getInterfaceImpl()
            profile = interfaceImpl.getUserProfile(ConversationUtils.getPeerUid(conversation.conversationId()))
        }

        val url = ProfileUtils.getServiceWindowUrl(profile);
        // A non-empty service-window URL ends the method here: the web view opens and the settings
        // page is skipped.
        if (!TextUtils.isEmpty(url)) {
            val b = Bundle()
            b.putString("url", url)
            val runtime = LightAppRuntimeReverseInterface.getInterfaceImpl()
            runtime.navToCommonWebView(getActivity(), b)
            return
        }

        if (getConversation() != null) {
            val map = HashMap<String, String>()
            // The tracking props carry is_group_manager as "1" or "0".
            map["is_group_manager"] = if (ConversationPermissions.isGroupManager(conversation)) "1" else "0"
            ClickPropsBuilder.trackClick(conversation, "chat_detailset_click", map);
            // Starts from the conversation's own settings URL. The branches below replace it for
            // the file helper when its settings are not native, and for tags 5, 24 and 12, which
            // share one page.
            var url = ConversationUtils.getSettingUrl(conversation)
            if (ConversationUtils.isFileHelper(conversation) && !ConversationUtils.isFileHelperSettingsNative()) {
                url = "https://qr.dingtalk.com/fileshelper/settings.html"
            } else if (conversation.tag() == 5L) {
                url = "https://qr.dingtalk.com/conversation/public_settings.html"
            } else if (conversation.tag() == 24L) {
                url = "https://qr.dingtalk.com/conversation/public_settings.html"
            } else if (conversation.tag() == 12L) {
                url = "https://qr.dingtalk.com/conversation/public_settings.html"
            }
            val bundle = Bundle()
            // Passes the bound context's menu seed, or 0 when no context is bound.
            bundle.putLong("intent_key_menu_seed", getMenuContext()?.menuSeed ?: 0L);
            ConversationNavigator.navToSettingPage(getActivity(), url, conversation, bundle)
        }
    }

    override fun getMenuObject(): MenuObject {
        val interfaceImpl = ContactInterface.getInterfaceImpl()
        // The peer profile is fetched for every conversation before the type check, and
        // getConversation()!! throws if nothing was bound.
        val profile = interfaceImpl.getUserProfile(ConversationUtils.getPeerUid(getConversation()!!.conversationId()))
        val menu = MenuObject()

        // Type 2 conversations other than tag 24 return early with the more icon and the group
        // info title; tag 24 falls through to the one-to-one branch.
        if (getConversation()!!.type() == 2) {
            if (getConversation()!!.tag() != 24L) {
                menu.icon = createIcon(AppResources2.StringResources.icon_more, false)
                menu.title = AppContext2.getApplication().getString(AppResources2.StringResources.dt_accessibility_conversation_group_chat_info)
                return menu
            }
        }
        // The file helper and tags 5 and 24 always get the more icon; otherwise a service-window
        // profile gets its own icon.
        if (ConversationUtils.isFileHelper(getConversation())) {
            menu.icon = createIcon(AppResources2.StringResources.icon_more, false)
        } else if (getConversation()!!.tag() == 5L) {
            menu.icon = createIcon(AppResources2.StringResources.icon_more, false)
        } else if (getConversation()!!.tag() == 24L) {
            menu.icon = createIcon(AppResources2.StringResources.icon_more, false)
        } else {
            if (ProfileUtils.isServiceWindow(profile)) {
                menu.icon =
                    createIcon(AppResources2.StringResources.icon_servicewindow_line, false)
            } else {
                menu.icon = createIcon(AppResources2.StringResources.icon_more, false)
            }
        }
        menu.title =
            AppContext2.getApplication().getString(AppResources2.StringResources.conversation_setting_OTO)
        return menu
    }

    override fun onClick(activity: Activity) {
        openSettings()
    }

    override fun isVisible(): Boolean {
        return true
    }
}
