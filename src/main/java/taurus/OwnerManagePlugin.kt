/*
 * Adds a group-management entry to the group settings screen that only the group owner or an admin
 * can see. createView builds the row once, sets its visibility through updateVisibility and
 * registers a listener. That listener runs updateVisibility again when member roles or the owner
 * change for this conversation, and onDetach removes it. Tapping the row opens the owner settings
 * page, passing the conversation and the current user's role type as intent extras.
 */
package taurus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationChangeListener
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Member
import java.io.Serializable

/**
 * 群设置页面群管理入口
 */
@RegisterPlugin(value = "im_conversationSetting_menu_ownerManage_plugin", description = "群设置页面群管理入口")
open class OwnerManagePlugin : BaseMenuPlugin() {
    private var tipView: TextView? = null
    /**
     * Events for other conversations are ignored by comparing conversation ids, so a role change
     * in another group never toggles this row.
     */
    private val conversationListener: ConversationChangeListener = object : ConversationChangeListener {
        override fun onMemberRoleChange(conversation: Conversation?, role: Int, openIds: List<Long?>?) {
            if (conversation != null) {
                val cid: String? = conversation.conversationId()
                if (cid == pluginContext.conversation?.conversationId()) {
                    updateVisibility()
                }
            }
        }

        override fun onGroupOwnerChange(conversation: Conversation?) {
            if (conversation != null) {
                val cid: String? = conversation.conversationId()
                if (cid == pluginContext.conversation?.conversationId()) {
                    updateVisibility()
                }
            }
        }
    }

    override fun createView(): View? {
        // A cached view is returned unchanged, which keeps the listener from being added twice.
        if (contentView != null) {
            return contentView
        }

        val inflater = LayoutInflater.from(pluginContext.activity as Context)
        contentView = inflater.inflate(R.layout.con_setting_menu_nav_item_plugin, null)
        (contentView!!.findViewById<View>(R.id.menu_item_title) as TextView)
                .text = pluginContext.activity.getString(R.string.dt_conversation_manager_setting_title)
        tipView = contentView!!.findViewById<View>(R.id.menu_item_tips) as TextView
        // This runs after contentView is assigned, because updateVisibility only changes a
        // non-null contentView.
        updateVisibility()

        val relativeLayout = contentView!!.findViewById<View>(R.id.rl_menu_item) as RelativeLayout
        relativeLayout.setOnClickListener {
            Tracker2.statistics().ctrlClicked("Management_GroupSetting_Click")
            // The lambda fills the intent for the target page. It puts the conversation in as a
            // Serializable extra and sets intent_key_role_type to the MASTER type value when the
            // current user is the owner and to ADMIN otherwise; for example, an admin who is not
            // the owner gets ADMIN.
            Tracker2.navigator(
                    pluginContext.activity as Context
            )
                    .to("https://qr.example/conversation/conversation_owner_settings.html") { intent ->
                        val isMaster = ConversationPermissions.isOwner(
                                pluginContext.conversation,
                                UserEngineInterface.getInterfaceImpl().currentUid
                        )
                        if (pluginContext != null) {
                            intent.putExtra(
                                    "conversation",
                                    pluginContext.conversation as Serializable
                            )
                            intent.putExtra(
                                    "intent_key_role_type", if (isMaster) Member.RoleType.MASTER.typeValue()
                            else Member.RoleType.ADMIN.typeValue()
                            )
                        }
                        intent
                    }
        }

        // Registration is skipped when the service lookup returns null, and onDetach makes the
        // same check before removing the listener.
        val conversationService = IMEngine.getIMService(ConversationService::class.java)
        if (conversationService != null) {
            conversationService.addConversationChangeListener(conversationListener)
        }
        return contentView
    }

    override fun getLayoutId(): Int {
        return R.layout.con_setting_menu_nav_item_plugin
    }

    /**
     * Both checks use the current user id. The row is GONE only when the user is neither admin nor
     * owner, so an owner who is not listed as admin still sees it.
     */
    private fun updateVisibility() {
        val canManage: Boolean = ConversationPermissions.isAdmin(
                pluginContext.conversation,
                UserEngineInterface.getInterfaceImpl().currentUid
        )
        val isMaster: Boolean = ConversationPermissions.isOwner(
                pluginContext.conversation,
                UserEngineInterface.getInterfaceImpl().currentUid
        )

        if (!canManage && !isMaster) {
            contentView?.visibility = View.GONE
        } else {
            contentView?.visibility = View.VISIBLE
        }
    }

    override fun onDetach() {
        // The base class's detach runs first, and then the listener added in createView is
        // removed.
        super.onDetach()
        val conversationService = IMEngine.getIMService(ConversationService::class.java)
        if (conversationService != null) {
            conversationService.removeConversationChangeListener(conversationListener)
        }
    }
}
