/*
 * Intercepts navigation intents and reroutes the ones it recognises. hook reduces the intent's
 * data URI to scheme, host and path, and matches that against the companion's URL constants; a
 * plain-text ACTION_SEND with no data is treated as the forward URL. Most matches set an explicit
 * component and launch through startTargetActivity. A few cases act directly and just consume the
 * intent: profile, home, unread members, robot settings and AI settings. Returning true means
 * navigation was handled here, and false means it was not.
 */
package taurus

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri

import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalkim.activities.GroupAvatarSettingActivity
import com.alibaba.android.dingtalkim.activities.ModularChatMsgActivity
import com.alibaba.android.dingtalkim.activities.ModularConfirmCreatingConversationActivity
import com.alibaba.android.dingtalkim.activities.ModularConversationOwnerManagerActivity
import com.alibaba.android.dingtalkim.activities.ModularConversationSettingActivity
import com.alibaba.android.dingtalkim.activities.ModularMemberActivity
import com.alibaba.android.dingtalkim.activities.ModularMineGroupConversationActivity
import com.alibaba.android.dingtalkim.activities.ModularMsgForwardActivity
import com.alibaba.android.dingtalkim.activities.groupmanager.ModularRemoveMyAddedConversationMembersActivity
import com.alibaba.android.dingtalkim.activities.groupmanager.ModularRemoveMyAddedConversationMembersDialogActivity
import com.alibaba.android.dingtalkim.base.model.BotModelObject
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.dingtalk.launcherbase.MainModuleInterface
import com.alibaba.doraemon.DoraemonLog
import com.alibaba.doraemon.navigator.NavHook
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.im.chatmsg.ChatMsgClassifyActivity
import com.alibaba.taurus.im.robot.IMAddRobotActivity
import com.alibaba.taurus.im.robot.IMRobotMiddleActivity
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message

import java.util.concurrent.ConcurrentHashMap

class ConversationNavHook : NavHook {

    private val resolveInfoCache: MutableMap<String, ResolveInfo> = ConcurrentHashMap()

    /**
     * Returns true whenever it launched or deliberately consumed the navigation, including blocked
     * conversations and cases whose required extras were missing. It returns false only when there
     * is no usable URI, when no case matches, when a profile link lacks a numeric id, or when a
     * profile or home link comes with a context that is not an Activity.
     */
    override fun hook(context: Context, intent: Intent, requestCode: Int): Boolean {
        var uri = intent.data
        // A text/plain ACTION_SEND without data gets FORWARD_URL as its URI, so it falls into the
        // forward case below.
        if (uri == null && Intent.ACTION_SEND == intent.action && "text/plain" == intent.type) {
            uri = Uri.parse(FORWARD_URL)
        }
        if (uri != null) {
            // Matching ignores the query, the fragment and the port. A conversation link with
            // parameters still equals CONVERSATION_URL here, and those parameters stay on the
            // intent for the target page.
            val url = uri.scheme + "://" + uri.host + uri.path
            // Used only as a flag. Every case that sets a component also makes this non-empty, and
            // that is what triggers the launch below; the value itself is never sent anywhere.
            var newUrl = ""
            when(url){
                AVATAR_SETTING_URL -> {
                    intent.component = ComponentName(context, GroupAvatarSettingActivity::class.java)
                    newUrl = AVATAR_SETTING_NEW_URL
                }
                // Both versions of the member-list URL open the same activity, and so does the one
                // the chat's navigator plug-in (GroupMemberNavigatorPlugin) names under the qr.messenger.example host.
                GROUP_CHAT_MEMBER_URL, GROUP_CHAT_MEMBER_V2_URL, "https://qr.messenger.example/group_chat_member.html" -> {
                    intent.component = ComponentName(context, ModularMemberActivity::class.java)
                    newUrl = GROUP_CHAT_MEMBER_NEW_URL;
                }
                // The special-focus list names the chat page under the qr.app.example host.
                CONVERSATION_URL, CONVERSATION_HTTP_URL, CONVERSATION_SCHEME_URL,
                "https://qr.app.example/page/conversation" -> {
                    // A blocked conversation consumes the navigation without opening anything,
                    // since isInBlackList has already shown the toast.
                    if (isInBlackList(intent)) {
                        TaurusLog2.logError(TAG, "conv in black list, cannot open!");
                        return true
                    }
                    intent.component = ComponentName(
                        context,
                        ModularChatMsgActivity::class.java
                    )
                    newUrl = CONVERSATION_NEW_URL
                }
                MSG_UNREAD_MEMBER_URL -> {
                    // The plugin needs both a Message extra and an Activity. In every outcome,
                    // including invalid params or an unavailable plugin, the navigation is
                    // consumed.
                    val message = intent.getSerializableExtra("message")
                    if (message is Message && context is Activity) {
                        with(ImChatUnreadClickPlugin()) {
                            setMessage(message)
                            if (isAvailable()) {
                                show(context)
                            }
                        }
                    } else {
                        TaurusLog2.logError(TAG, "invalid params: $message, ${context.javaClass.name}");
                    }
                    return true
                }
                PROFILE_URL -> {
                    var userId: Long? = null
                    // A missing or non-numeric profile parameter leaves userId null. This case
                    // then ends without a component, so hook returns false.
                    userId = uri.getQueryParameter("profile")?.let { it.toLongOrNull() }
                    if (userId != null && context is Activity) {
                        ContactInterface.getInterfaceImpl().navToUserProfile(context, userId);
                        return true
                    }
                }
                "https://qr.dingtalk.com/group_chat_confirm.html" -> {
                    intent.component = ComponentName(
                        context,
                        ModularConfirmCreatingConversationActivity::class.java
                    )
                    newUrl = GROUP_CHAT_CONFIRM_NEW_URL
                }
                ROBOT_SETTING_URL -> {
                    // The robot object comes from the intent extras. The case returns true whether
                    // or not the object is present, so nothing else handles this URL.
                    val botModelObject = IntentExtras.getSerializable(
                        intent,
                        "intent_key_robot_object"
                    ) as BotModelObject?
                    if (botModelObject != null) {
                        navToRobotSettingPage(context, botModelObject);
                    } else {
                        TaurusLog2.logError(TAG, "botModelObject is null!");
                    }
                    return true
                }
                "https://qr.dingtalk.com/conversation/add_robot.html" -> {
                    intent.component = ComponentName(context, IMAddRobotActivity::class.java)
                    newUrl = ADD_ROBOT_NEW_URL
                }
                MINE_GROUP_CONVERSATION_URL -> {
                    intent.component =
                        ComponentName(context, ModularMineGroupConversationActivity::class.java)
                    newUrl = MINE_GROUP_CONVERSATION_NEW_URL
                }
                HOME_URL -> {
                    // From an Activity, home navigation passes along all intent extras and then
                    // consumes the intent.
                    if (context is Activity) {
                        MainModuleInterface.getInterfaceImpl()
                            .nav2HomePage(context, intent.extras)
                        return true
                    }
                }
                REMOVE_MY_ADDED_MEMBERS_URL -> {
                    var selectUidSize = 0
                    var selectedUidSize = 0
                    var uids = intent.getSerializableExtra("intent_key_uids")
                    if (uids is java.util.ArrayList<*>) {
                        selectUidSize = uids.size
                    }
                    var removedUids =
                        intent.getSerializableExtra("intent_key_removed_uids")
                    if (removedUids is java.util.ArrayList<*>) {
                        selectedUidSize = removedUids.size
                    }
                    // Small selections use the dialog. For example, one uid and no removed uids
                    // gives 1 <= 1 and 0 < 1, so the dialog opens; two uids, or any removed uid,
                    // opens the full page. Extras that are not ArrayLists count as zero.
                    if (selectUidSize <= 1 && selectedUidSize < 1) {
                        intent.component = ComponentName(
                            context,
                            ModularRemoveMyAddedConversationMembersDialogActivity::class.java
                        )
                        newUrl = REMOVE_MY_ADDED_MEMBERS_DIALOG_URL

                    } else {
                        intent.component = ComponentName(
                            context,
                            ModularRemoveMyAddedConversationMembersActivity::class.java
                        )
                        newUrl = REMOVE_MY_ADDED_MEMBERS_NEW_URL
                    }
                }
                CONVERSATION_SEARCH_URL -> {
                    intent.component = ComponentName(
                        context,
                        ChatMsgClassifyActivity::class.java
                    )
                    newUrl = RECORD_SEARCH_URL
                }
                "https://qr.dingtalk.com/conversation/chat_conversation_ai_settings.html" -> {
                    // Delegated without using the context or the intent, then consumed.
                    ChatAiSettingsNavigator.navigate()
                    return true
                }
                "https://qr.dingtalk.com/conversation/robot_middle_page.html" -> {
                    val robotUid =
                        IntentExtras.getLong(intent, "im_robot_user_id", 0L)
                    ContactInterface.getInterfaceImpl().getUserProfile(robotUid, null)
                    intent.component =
                        ComponentName(context, IMRobotMiddleActivity::class.java)
                    newUrl = ROBOT_MIDDLE_PAGE_NEW_URL
                }
                // OwnerManagePlugin names the page under the qr.example host.
                "https://qr.dingtalk.com/conversation/conversation_owner_settings.html",
                "https://qr.example/conversation/conversation_owner_settings.html" -> {
                    intent.component =
                        ComponentName(context, ModularConversationOwnerManagerActivity::class.java)
                    newUrl = CONVERSATION_OWNER_SETTINGS_NEW_URL
                }
                "https://qr.dingtalk.com/conversation/robots_market.html" -> {
                    // The robots market reuses the robot middle-page activity, differing only in
                    // the intent's own data and extras.
                    intent.component = ComponentName(
                        context,
                        IMRobotMiddleActivity::class.java
                    )
                    newUrl = ROBOTS_MARKET_NEW_URL
                }
                SETTINGS_URL, SINGLE_CHAT_SETTINGS_URL -> {
                    intent.component =
                        ComponentName(context, ModularConversationSettingActivity::class.java)
                    newUrl = if (url == SETTINGS_URL) SETTINGS_NEW_URL else SINGLE_CHAT_SETTINGS_NEW_URL
                }
                // Also reached from the ACTION_SEND rewrite above. In that case intent.data stays
                // null, because only the local uri was replaced.
                FORWARD_URL -> {
                    intent.component =
                        ComponentName(context, ModularMsgForwardActivity::class.java)
                    newUrl = FORWARD_NEW_URL
                }
            }
            // Cases that returned early never get here. An empty newUrl means either no case
            // matched or the profile or home case fell through.
            if (newUrl.isNotEmpty()) {
                startTargetActivity(context, intent, requestCode)
                return true
            }
        }
        return false
    }

    /**
     * Looks up the conversation first from a serialized extra, then by id in the in-memory
     * conversation store only. A conversation found neither way counts as not blocked, and so does
     * a null conversation_id or an absent ConversationService.
     */
    private fun isInBlackList(intent: Intent): Boolean {
        var conversation: Conversation? = null
        val obj = intent.getSerializableExtra("conversation")
        if (obj is Conversation) {
            conversation = obj
        }
        if (conversation == null) {
            val cid = intent.getStringExtra("conversation_id")
            val service = IMEngine.getIMService(ConversationService::class.java)
            conversation = service?.getConversationFromMemory(cid)
        }
        val degradeType = conversation?.localExtras("key_conv_degrade_type")
        // Only a degrade type equal to the string 1 blocks; any other value, or none, lets the
        // conversation open.
        if ("1" == degradeType) {
            ToastUtil.show(
                AppContext2.getContext(),
                AppContext2.getContext().getString(ResourceIds7.StringIds.conv_degrade_black_tips)
            )
            return true
        }
        return false
    }

    /**
     * Builds the settings URL as host + path + botUid and routes it through ChatRouter; for
     * example, host h, path /s?id= and botUid 42 give h/s?id=42. A missing host or path is logged
     * and ends without navigating, and a missing ChatRouter does nothing. Any exception while
     * building or parsing the URL is logged and swallowed.
     */
    private fun navToRobotSettingPage(context: Context, botModelObject: BotModelObject) {
        val configService = ServiceLocator2.getService(ConfigService::class.java)
        var host = configService?.getEnvConfig()?.getConfigJson()?.getString("im_robot_host");
        if (host.isNullOrEmpty()) {
            TaurusLog2.logError(TAG,"navToRobotSettingPage with empty url!")
            return
        }
        try {
            var path = ConfigResolver.getString(ResourceIds7.StringIds.robot_setting_path);
            if (path.isNullOrEmpty()) {
                TaurusLog2.logError(TAG, "robot setting path is empty!");
                return;
            }
            val url = host + path + botModelObject.botUid.toString()
            val chatRouter = ServiceLocator2.getService(ChatRouter::class.java);
            if (chatRouter != null) {
                chatRouter.navigate(context, Uri.parse(url))
            }
        } catch (e: Exception) {
            TaurusLog2.logErrorWithThrowable(TAG,"navToRobotSettingPage with invalid url!", e);
        }

    }
    /**
     * Changes the intent it was given. Launch failures are only logged, and hook still returns
     * true for them.
     */
    private fun startTargetActivity(context: Context, intent: Intent, requestCode: Int) {
        // 这些机型上打开页面前清除 action
        if (Build.getMODEL() != null) {
            // Models are matched by substring, so any model string containing either token loses
            // its action. The explicit component set by hook still names the target.
            if (Build.getMODEL().contains("1607-A01")) {
                intent.action = null
            } else if (Build.getMODEL().contains("1605-A01")) {
                intent.action = null
            }
        }
        try {
            // A non-Activity context, or a requestCode of -1, always uses startActivity, so no
            // result comes back.
            if (context is Activity && requestCode != -1) {
                //若打开页面需要获得result 则由调用者传requestCode ,在onActivityResult得到返回
                context.startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (e: java.lang.Exception) {
            // Logs through two channels, the second including the exception text; the exception is
            // not rethrown.
            DoraemonLog.e(TAG, "navigate to " + intent.component?.className + " failed.");
            DoraemonLog.outLogError(TAG,
                "NavigatorImpl startActivity:" + intent.component?.className + " exception:" + e)
        }
    }

    companion object{
        const val CONVERSATION_NEW_URL: String =
            "https://qr.dingtalk.com/page/conversation_new"
        /**
         * The https, http and custom-scheme forms of the conversation URL all route to the same
         * chat activity.
         */
        const val CONVERSATION_URL: String = "https://qr.dingtalk.com/page/conversation"
        const val CONVERSATION_HTTP_URL: String = "http://qr.dingtalk.com/page/conversation"
        const val CONVERSATION_SCHEME_URL: String =
            "dingtalk://dingtalkclient/page/conversation"
        const val ROBOT_MIDDLE_PAGE_NEW_URL: String =
            "https://qr.dingtalk.com/conversation/robot_middle_page_new.html"
        const val ROBOTS_MARKET_NEW_URL: String =
            "https://qr.dingtalk.com/conversation/robots_market_new.html"
        const val TAG = "NavigatorHookImpl"
        const val FORWARD_URL = "https://qr.dingtalk.com/im/forward.html"
        const val FORWARD_NEW_URL = "https://qr.dingtalk.com/im/forward_new.html"
        const val SINGLE_CHAT_SETTINGS_URL =
            "https://qr.dingtalk.com/conversation/singlechat_settings.html"
        const val SINGLE_CHAT_SETTINGS_NEW_URL =
            "https://qr.dingtalk.com/conversation/singlechat_settings_new.html"
        const val SETTINGS_URL = "https://qr.dingtalk.com/conversation/settings.html"
        const val SETTINGS_NEW_URL = "https://qr.dingtalk.com/conversation/settings_new.html"
        const val GROUP_CHAT_MEMBER_URL = "https://qr.dingtalk.com/group_chat_member.html"
        const val GROUP_CHAT_MEMBER_V2_URL =
            "https://qr.dingtalk.com/group_chat_member_v2.html"
        const val GROUP_CHAT_MEMBER_NEW_URL =
            "https://qr.dingtalk.com/group_chat_member_new.html"
        const val CONVERSATION_SEARCH_URL =
            "https://qr.dingtalk.com/page/conversation_search.html"
        const val RECORD_SEARCH_URL = "https://qr.dingtalk.com/chat/record_search.html"
        const val AVATAR_SETTING_URL = "https://qr.dingtalk.com/im/avatar_setting.html"
        const val AVATAR_SETTING_NEW_URL = "https://qr.dingtalk.com/im/avatar_setting_new.html"
        const val MSG_UNREAD_MEMBER_URL: String =
            "https://qr.dingtalk.com/msg_unread_member.html"
        const val REMOVE_MY_ADDED_MEMBERS_URL =
            "https://qr.dingtalk.com/page/remove_my_added_members_internal"
        const val REMOVE_MY_ADDED_MEMBERS_NEW_URL =
            "https://qr.dingtalk.com/page/remove_my_added_members_internal_new"
        const val REMOVE_MY_ADDED_MEMBERS_DIALOG_URL =
            "https://qr.dingtalk.com/page/remove_my_added_members_internal_new_dialog"
        const val PROFILE_URL =
            "dingtalk://dingtalkclient/page/profile"
        const val GROUP_CHAT_CONFIRM_NEW_URL = "https://qr.dingtalk.com/group_chat_confirm_new.html"
        const val ROBOT_SETTING_URL = "https://qr.dingtalk.com/conversation/robot_setting.html"
        const val CONVERSATION_OWNER_SETTINGS_NEW_URL: String =
            "https://qr.dingtalk.com/conversation/conversation_owner_settings_new.html"
        const val MINE_GROUP_CONVERSATION_URL: String =
            "https://qr.dingtalk.com/mine_group_conversation.html"
        const val MINE_GROUP_CONVERSATION_NEW_URL: String =
            "https://qr.dingtalk.com/mine_group_conversation_new.html"
        const val ADD_ROBOT_NEW_URL: String = "https://qr.dingtalk.com/conversation/add_robot_new.html"
        const val HOME_URL: String = "https://qr.dingtalk.com/ding/home.html"
    }


}
