/*
 * Adds a disband-group entry to the group settings menu and hides it from users who may not
 * disband. getView builds and caches the row once: in strict groups it dims the row and shows a
 * tip, otherwise it wires a tap that opens a confirmation dialog. It then registers a conversation
 * change listener, so role and owner changes rerun refreshVisibility, which derives the current
 * user's role and hides the row when canDisband rejects it. onDetach removes that listener. A
 * confirmed disband reports tracking events, shows loading and, on success, navigates home and
 * finishes the settings activity.
 */
package taurus

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.launcherbase.MainModuleInterface
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.eventbus.EventButler
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationChangeListener
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Member

@RegisterPlugin(description = "群设置里面的解散群菜单插件", value = "im_conversationSetting_menu_disband_group_plugin", cacheType = PluginCacheType.NO_CACHE)
open class DisbandGroupMenuPlugin : BaseMenuPlugin() {

    /**
     * 是否严管群
     */
    private var strictGroup: Boolean = false
    /**
     * 是否已经检查过严管群
     */
    private var strictChecked: Boolean = false
    /**
     * 我在会话中的角色
     */
    private var myRole = Member.RoleType.ORDINARY

    override fun createView(): View {
        pluginView?.let {
            return it
        }
        val actionView = LayoutInflater.from(pluginContext.activity).inflate(ResourceIds7.LayoutIds.con_setting_menu_item_disband_plugin, null)
        pluginView = actionView

        // change setting menu view
        val tvOption = actionView.findViewById<TextView>(ResourceIds7.ViewIds.menu_disband)
        tvOption.setText(ResourceIds7.StringIds.conversation_ban)
        tvOption.setTextColor(StringResolver.getColor(ResourceIds7.ColorIds.ui_common_red1_color))
        // 严管群置灰并展示提示，不可点击
        if (isStrictGroup()) {
            actionView.visibility = View.VISIBLE
            actionView.findViewById<View?>(ResourceIds7.ViewIds.conversation_setting_disband)?.apply {
                alpha = 0.4f
            }
            actionView.findViewById<TextView?>(ResourceIds7.ViewIds.tv_disband_group_tip)?.let { tip ->
                tip.setText(ResourceIds7.StringIds.im_strict_group_setting_disband_tips)
                tip.visibility = View.VISIBLE
            }
        } else {
            actionView.findViewById<TextView?>(ResourceIds7.ViewIds.tv_disband_group_tip)?.let { tip ->
                tip.visibility = View.GONE
            }
            actionView.setOnClickListener {
                showDisbandDialog()
            }
        }
        // 监听群主变化
        IMEngine.getIMService(ConversationService::class.java).addConversationChangeListener(conversationListener)
        refreshVisibility()
        return actionView
    }

    override fun getLayoutId() = ResourceIds7.LayoutIds.con_setting_menu_item_disband_plugin

    private fun refreshVisibility() {
        val isManager = ConversationPermissions.isGroupAdmin(pluginContext.conversation, UserEngineInterface.getInterfaceImpl().getCurrentUid())
        val isMaster = ConversationPermissions.isGroupOwner(pluginContext.conversation,UserEngineInterface.getInterfaceImpl().getCurrentUid())

        // Owner wins over admin: a user who passes both checks becomes MASTER, and one who passes
        // neither becomes ORDINARY.
        myRole = if (isMaster) Member.RoleType.MASTER else if (isManager) Member.RoleType.ADMIN else Member.RoleType.ORDINARY

        // The row is visible only if canDisband accepts the role; every other case sets it to GONE.
        if (pluginView != null && ConversationUtils.canDisband(pluginContext.conversation, myRole)) {
            pluginView.visibility = View.VISIBLE
        } else {
            pluginView.visibility = View.GONE
        }
    }

    /**
     * 解散群
     */
    private fun showDisbandDialog() {
        ClickPropsBuilder.trackClick(pluginContext.conversation, "disband_group_click")
        val builder = DDAppCompatAlertDialog.Builder(pluginContext.activity)
        // The confirming action sits on the negative button, while the positive button only closes
        // the dialog.
        builder.setMessage(ResourceIds7.StringIds.conversation_disband_tip)
                .setPositiveButton(ResourceIds7.StringIds.cancel) { dialog, which -> }
                .setNegativeButton(ResourceIds7.StringIds.conversation_disband_ok) { dialog, which ->
                    ClickPropsBuilder.trackClick(pluginContext.conversation, "disband_group_confirm")
                    showLoading(ResourceIds7.StringIds.conversation_disbanding)
                    Tracker2.getInstance().uploadClickPropsWithSpmD(
                            "DismissGroup_GroupSetting_Click",
                            getUtParams()
                    )
                    pluginContext.conversation.disband((Doraemon.getArtifact("EVENTBUTLER") as EventButler).newCallback(object : Callback<Void?> {
                        override fun onProgress(data: Void?, step: Int) {}
                        override fun onSuccess(data: Void?) {
                            hideLoading()
                            // Navigation home is issued before the settings activity finishes; on
                            // this path loading is hidden first.
                            MainModuleInterface.getInterfaceImpl().nav2HomePage(pluginContext.activity, null)
                            pluginContext.activity.finish()
                        }

                        override fun onException(code: String, reason: String) {
                            Logger.log("IMConversationSettingMenuPlugin", "disband exception, code: ", code, ", reason: ", reason)
                            // An exception with code 101002 is only logged, with no toast; every
                            // other code shows an error toast.
                            if ("101002" != code) {
                                ActivityUtils.showErrorToast(code, reason)
                            }
                            hideLoading()
                        }
                    }, Callback::class.java, pluginContext.activity) as Callback<Void?>)
                }
        builder.create(true).show()
    }

    private val conversationListener = object : ConversationChangeListener {
        // 会话成员角色变化
        override fun onMemberRoleChange(conversation: Conversation?, role: Int, openIds: List<Long>) {
            // Events from other conversations are ignored; only the settings page's own
            // conversation triggers a refresh.
            if (conversation != null && conversation.conversationId() == pluginContext.conversation?.conversationId()) {
                refreshVisibility()
            }
        }

        // 群主变化
        override fun onGroupOwnerChange(conversation: Conversation?) {
            if (conversation != null && conversation.conversationId() == pluginContext.conversation?.conversationId()) {
                refreshVisibility()
            }
        }
    }

    /**
     * 是否严管群
     */
    private fun isStrictGroup(): Boolean {
        // Computed once per plugin instance; a null conversation caches false.
        if (strictChecked) {
            return strictGroup
        }
        strictChecked = true
        // Strict means ConversationUtils2 reports the extension as either an internal or an
        // external group.
        strictGroup = pluginContext.conversation != null && (ConversationUtils2.isInternalGroup(pluginContext.conversation.extension()) || ConversationUtils2.isExternalGroup(pluginContext.conversation.extension()))
        return strictGroup
    }

    override fun getUtParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = ClickPropsBuilder.build(pluginContext.conversation)
        // Adds "1" or "0" to the base click info built by ClickPropsBuilder.
        params["is_group_manager"] = if (ConversationPermissions.isGroupManager(pluginContext.conversation)) "1" else "0"
        return params
    }

    override fun onDetach() {
        super.onDetach()
        // Pairs with the registration in getView, so the service holds no listener after detach.
        IMEngine.getIMService(ConversationService::class.java).removeConversationChangeListener(conversationListener)
    }
}
