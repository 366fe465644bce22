/*
 * Decides whether the file entry appears in single-chat settings, and reports a conversation event
 * with the file title string tagged "single".
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

/**
 * 单聊设置里的文件功能插件
 *
 */
@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, description = "单聊设置里面的文件功能插件", value = "im_conversationSetting_file_single_plugin")
open class SingleChatFilePlugin : BaseConversationSettingPlugin() {
    override fun updateTitle() {
        val title = AppContext2.getApplication().getString(ImResources.StringIds.chat_action_bar_title_file)
        reportConversationEvent(title, "single")
    }

    override fun isAvailable(): Boolean {
        // Shown only for conversation type 1 that is not an external chat. The enable switch
        // (default true) must be on and the disable switch (default false) must be off, so either
        // switch alone can remove the entry.
        return pluginContext!!.conversation.type() == 1
                && !ConversationUtils.isExternalChat(pluginContext!!.conversation)
                && ConfigResolver.getBoolean(ImResources.StringIds.enable_im_conversation_setting_file_entry, true)
                && !ConfigResolver.getBoolean(ImResources.StringIds.im_disable_conv_setting_file_entry, false)
    }
}
