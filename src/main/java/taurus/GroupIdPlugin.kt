/*
 * Shows the conversation's group id as a settings row, and tapping it opens a dialog that forwards
 * a share text into a chat or copies it to the clipboard. createView inflates the row once, caches
 * it in pluginView, and registers a conversation change listener that keeps the row's visibility
 * in line with extension updates. onDetach removes that listener, so the two calls must stay
 * paired.
 */
package taurus

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationChangeListener
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine

/**
 * 群ID
 * 
 */
@RegisterPlugin(description = "群设置页面群Id", value = "im_conversationSetting_menu_groupId_plugin")
class GroupIdPlugin : BaseMenuPlugin() {

    /**
     * 会话扩展信息变化时,刷新群号的显示
     */
    private val changeListener = object : ConversationChangeListener {

        // Only the first conversation in the list is examined, and it must match this plugin's
        // conversation id. The row shows only when the group id is positive and searchable, and a
        // positive id is written back to ConversationCache.
        override fun onExtensionChanged(conversations: List<Conversation>?) {
            if (conversations != null) {
                var conversation = CollectionUtils6.firstOrNull(conversations)
                if (conversation != null && (conversation.conversationId() == pluginContext.conversation.conversationId())) {
                    pluginView!!.setVisibility(if (conversation.groupId() > 0 && conversation.groupIdSearchable()) View.VISIBLE else View.GONE)
                    if (conversation.groupId() > 0) {
                        ConversationCache.update(conversation)
                    }
                }
            }
        }
    }

    override fun createView(): View {
        // Repeated calls return the same view, so the click listener and the change listener are
        // registered only once per cached view.
        if (pluginView != null) {
            return pluginView!!
        }
        pluginView = LayoutInflater.from(pluginContext.activity).inflate(ResourceIds7.layout.con_setting_menu_item_pure_text_plugin, null)

        var name: TextView = pluginView!!.findViewById(ResourceIds7.ids.menu_item_title)
        var id: TextView = pluginView!!.findViewById(ResourceIds7.ids.menu_item_desc)
        var divider = pluginView!!.findViewById<View>(ResourceIds7.ids.menu_top_divider)
        divider?.setVisibility(View.GONE)
        name.setText(ResourceIds7.StringIds.dt_conversation_group_id)
        // Concatenating with an empty string turns the numeric group id into display text.
        id.setText("" + pluginContext.conversation.groupId())
        pluginView!!.setOnClickListener {
            Tracker2.getInstance().ctrlClicked("GroupNumber_GroupSetting_Click")
            var builder = DDAppCompatAlertDialog.Builder(pluginContext.activity)
            // A single formatted share text, built from the title and the group id, serves as the
            // dialog title and as the payload for both actions.
            var shareText = AppContextHolder.getInstance().getApplication().getString(
                ResourceIds7.StringIds.dt_conversation_group_id_share,
                pluginContext.conversation.title(),
                pluginContext.conversation.groupId().toString()
            )
            builder.setTitle(shareText)
            var arrayId = ResourceIds7.arrays.group_id_share
            var shareItems: Array<String> = pluginContext.activity.getResources().getStringArray(arrayId)
            // Actions are matched by comparing the tapped label with localized strings, so the
            // array's entries must equal the forward and copy strings exactly. Any other label
            // just dismisses the dialog.
            builder.setItems(shareItems) { dialog, which ->
                if (shareItems[which] == pluginContext.activity.getString(ResourceIds7.StringIds.dt_im_forward_to_chat)) {
                    val msgParams = Bundle()
                    msgParams.putString("android.intent.extra.TEXT", shareText)
                    IMInterface.getInterfaceImpl().nav2MsgForwardPage(pluginContext.activity, msgParams, "android.intent.action.SEND", "text/plain")
                } else if (shareItems[which] == pluginContext.activity.getString(ResourceIds7.StringIds.chat_menu_copy)) {
                    ClipboardHelper.copy(pluginContext.activity, shareText, pluginContext.activity.getString(ResourceIds7.StringIds.chat_copy_is_success))
                }
                builder.dismissDialog()
            }
            val dialog = builder.show()
            dialog.setCanceledOnTouchOutside(true)
        }

        IMEngine.getIMService(ConversationService::class.java).addConversationChangeListener(changeListener)
        // Sets the initial visibility: the row is hidden when the group id is 0 or not searchable,
        // and later changes arrive through changeListener.
        if (pluginContext.conversation.groupId() == 0L || !pluginContext.conversation.groupIdSearchable()) {
            pluginView!!.setVisibility(View.GONE)
        }

        return pluginView!!
    }

    override fun getLayoutId(): Int {
        return ResourceIds7.layout.con_setting_menu_item_pure_text_plugin
    }

    override fun onDetach() {
        super.onDetach()
        IMEngine.getIMService(ConversationService::class.java).removeConversationChangeListener(changeListener)
    }
}
