/*
 * Adds a "clear chat history" entry to the conversation settings menu. getView inflates and caches
 * the row once, and a tap opens a confirmation dialog. Confirming shows a loading state, disables
 * the row so it cannot be tapped again while the clear runs, sends a click event and asks the
 * conversation to clear itself. The callback, wrapped by the event butler for the host activity,
 * hides the loading state, re-enables the row and toasts success or failure.
 */
package taurus

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.eventbus.EventButler
import com.alibaba.wukong.Callback

@RegisterPlugin(description = "群设置里面的清除聊天记录菜单插件", value = "im_conversationSetting_menu_clear_chat_plugin", cacheType = PluginCacheType.NO_CACHE)
open class ClearChatMenuPlugin : BaseMenuPlugin() {
    override fun createView(): View {
        // Returns the already built row, so repeated calls share one view and one click listener.
        pluginView?.let {
            return it
        }
        val actionView = LayoutInflater.from(pluginContext.activity).inflate(ResourceIds7.LayoutIds.con_setting_menu_nav_item_plugin, null)
        // Stored before wiring, so later calls and the dialog callbacks reach this same view
        // through pluginView.
        this.pluginView = actionView

        // change setting menu view
        val tvTitle = actionView.findViewById<View>(ResourceIds7.ViewIds.menu_item_title) as TextView
        tvTitle.setText(ResourceIds7.StringIds.conversation_list_clear)
        actionView.setOnClickListener {
            showClearDialog()
        }
        return actionView
    }

    override fun getLayoutId(): Int {
        return ResourceIds7.LayoutIds.con_setting_menu_nav_item_plugin
    }
    /**
     * 清空聊天记录
     */
    private fun showClearDialog() {
        val builder = DDAppCompatAlertDialog.Builder(pluginContext.activity)
        builder.setMessage(ResourceIds7.StringIds.dt_im_msg_clear_dialog_content)
                .setNegativeButton(ResourceIds7.StringIds.cancel) { dialog, which -> }
                .setPositiveButton(ResourceIds7.StringIds.sure) { dialog, which ->
                    showLoading(ResourceIds7.StringIds.conversation_clearing)
                    // The row stays disabled until a callback arrives; onSuccess and onException
                    // re-enable it, onProgress does not.
                    pluginView.isEnabled = false
                    val utParams: MutableMap<String, String> = HashMap()
                    utParams["type"] = "setting"
                    // Adds the isretail flag only when the conversation tag equals 16; any other
                    // tag, or a null conversation, sends only type=setting.
                    if (pluginContext.conversation != null && pluginContext.conversation.tag() == 16L) {
                        utParams["isretail"] = "true"
                    }
                    Tracker2.getInstance().ctrlClicked("ClearMessages_GroupSetting_Click", utParams)

                    // The callback is passed through EventButler.newCallback together with the
                    // activity rather than handed over directly.
                    pluginContext.conversation.clear((Doraemon.getArtifact("EVENTBUTLER") as EventButler).newCallback(object : Callback<Void?> {
                        override fun onProgress(data: Void?, step: Int) {}
                        override fun onSuccess(data: Void?) {
                            hideLoading()
                            pluginView.isEnabled = true
                            ActivityUtils.showToast(ResourceIds7.StringIds.conversation_clear_success)
                        }

                        override fun onException(code: String, reason: String) {
                            hideLoading()
                            pluginView.isEnabled = true
                            ActivityUtils.showToast(ResourceIds7.StringIds.conversation_clear_failed)
                        }
                    }, Callback::class.java, pluginContext.activity) as Callback<Void>)
                }
        builder.create(true).show()
    }
}
