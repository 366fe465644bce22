/*
 * Shows the conversation's title as a row on the group settings screen and lets the user rename
 * it. createView builds the row once, fills it from the plugin context's conversation and
 * registers a title-change listener, which onDetach removes again. A click runs editGroupName,
 * which applies the owner-only rule and starts the rename. On success the conversation is read
 * again and TitleUpdateCallback updates titleView and calls broadcastTitle; on failure a toast is
 * shown and refresh is called. titleView is the state shared with that callback, so createView
 * must run before a rename completes.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.eventbus.EventButler
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationChangeListener
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine

/**
 * 群设置页面 名称
 */
@RegisterPlugin(value = "im_conversationSetting_menu_groupName_plugin", description = "群设置页面群名称")
open class GroupNamePlugin : BaseMenuPlugin() {
    fun setTitleView(titleView: TextView?) {
        this.titleView = titleView
    }

    fun getTitleView(): TextView? {
        return titleView
    }

    private var titleView: TextView? = null
    /**
     * Keeps the row in sync when the title changes elsewhere. Only entries whose id matches this
     * screen's conversation and whose title is non-null update the text, and the text shown is
     * originalTitle rather than title.
     */
    private val conversationListener: ConversationChangeListener = object : ConversationChangeListener {
        override fun onTitleChanged(conversations: List<Conversation>) {
            if (!conversations.isEmpty()) {
                for (conversation in conversations) {
                    if (conversation.conversationId() == pluginContext.conversation.conversationId() && conversation.title() != null) {
                        if (getTitleView() != null) {
                            getTitleView()!!.text = conversation.originalTitle()
                        }
                    }
                }
            }
        }
    }

    override fun createView(): View? {
        // Later calls return the cached row, so inflating, the click handler and listener
        // registration each happen once per view.
        if (null != contentView) {
            return contentView
        }

        val inflater = LayoutInflater.from(pluginContext.activity as Context)
        contentView = inflater.inflate(R.layout.con_setting_menu_item_pure_text_plugin, null)
        (contentView!!.findViewById<View>(R.id.menu_item_title) as TextView).setText(R.string.conversation_title)

        titleView = contentView!!.findViewById<View>(R.id.menu_item_desc) as TextView
        titleView!!.setText(pluginContext.conversation.originalTitle())
        contentView!!.setOnClickListener {
            editGroupName()
        }

        val conversationService = IMEngine.getIMService(ConversationService::class.java)
        // This registration stays in effect until onDetach removes it.
        conversationService.addConversationChangeListener(conversationListener)

        return contentView
    }

    private fun editGroupName() {
        val conv: Conversation? = pluginContext.conversation
        if (null != conv) {
            // If only the owner may change the title and the current user is not the owner, the
            // click does nothing: no tracking event and no rename screen.
            if (pluginContext.conversation.onlyOwnerModifiable && !ConversationPermissions.isCurrentUserOwner(pluginContext.conversation)) {
                return
            }
            Tracker2.statistics().ctrlClicked("ModifyGroupName_GroupSetting_Click")
            val orgId: Long = ConversationUtils.getOrgId(pluginContext.conversation)
            // Maps the rename's stages to feedback: a status message while it runs, a fresh read
            // of the conversation on success, and a toast plus refresh on failure.
            ConversationNavigator.modifyTitle(pluginContext.activity, pluginContext.conversation, orgId, object : ConversationNavigator.TitleUpdateListener<Void>() {
                override fun onStart() {
                    showStatus(R.string.updating_conversation_title)
                }

                override fun onSuccess(data: Void?) {
                    // The new title is read back from the conversation service rather than taken
                    // from the rename result. The event bus wraps TitleUpdateCallback together
                    // with the activity before the lookup runs.
                    val eventBus: EventButler = Doraemon.getArtifact("EVENTBUTLER") as EventButler
                    @Suppress("UNCHECKED_CAST")
                    val callback = eventBus.newCallback(TitleUpdateCallback(this@GroupNamePlugin), Callback::class.java, pluginContext.activity) as Callback<Conversation>
                    val conversationService: ConversationService = IMEngine.getIMService(ConversationService::class.java)
                    conversationService.getConversation(callback, pluginContext.conversation.conversationId())
                }

                override fun onFailure(code: String, msg: String) {
                    ActivityUtils.showToast(StringResolver.getString(R.string.update_title_error))
                    refresh()
                }
            })
        }
    }

    /**
     * 发送群名变更广播
     */
    fun broadcastTitle(newTitle: String?) {
        // Sends an in-process local broadcast that carries the conversation id under cid and the
        // new title under conversation_title. newTitle may be null.
        val intent = Intent("com.workapp.conversation.title.CHANGED")
        intent.putExtra("cid", pluginContext.conversation.conversationId())
        intent.putExtra("conversation_title", newTitle)
        LocalBroadcastManager.getInstance(pluginContext.activity as Context).sendBroadcast(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.con_setting_menu_item_pure_text_plugin
    }

    override fun onDetach() {
        val conversationService = IMEngine.getIMService(ConversationService::class.java)
        conversationService.removeConversationChangeListener(conversationListener)
    }
}
