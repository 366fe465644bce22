/*
 * Group-file entry built on the shared file-space base. A click tracks non-restricted
 * conversations and opens the space with the group title and the page name "group".
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin(
    cacheType = PluginCacheType.NO_CACHE,
    description = "群设置里面的群文件功能插件",
    value = "im_conversationSetting_file_group_plugin"
)
class GroupFilePlugin : BaseConversationSettingPlugin() {

    override fun onClick() {
        if (!ConversationUtils.isRestrictedId(conversation.conversationId())) {
            Tracker2.getInstance().ctrlClicked("File_GroupSetting_Click")
        }
        val title = conversation.title()
        val pageName = "group"
        reportConversationEvent(title,pageName)
    }

    override fun isVisible(): Boolean {
        // Visible only for type 2, non-restricted conversations where the enable config is true
        // (default true) and the disable config is false (default false).
        return pluginContext.conversation.type() == 2
                && !ConversationUtils.isRestricted(pluginContext.conversation)
                && ConfigResolver.getBoolean(ResourceIds7.StringIds.enable_im_conversation_setting_file_entry, true)
                && !ConfigResolver.getBoolean(ResourceIds7.StringIds.im_disable_conv_setting_file_entry, false)
    }
}
