/*
 * Builds the function-menu block of single-chat settings: the layout is inflated once, wrapped in
 * a MenuView, and bound to the conversation, the extra data and the items from getMenuItems.
 * getMenuItems is a slot that returns null here, so unless the slot supplies items the menu is
 * never bound or made visible.
 */
package taurus

import android.content.Context
import android.view.View

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot

/**
 * 单聊设置里的功能插件
 */
@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, description = "单聊设置里面的功能插件", value = "im_single_conversationSetting_menu_func_plugin")
open class SingleChatFuncMenuPlugin : BaseMenuPlugin() {

    /**
     * Created together with the view on the first build; stays null until createPluginView runs.
     */
    private var menuView: MenuView? = null

    override fun createPluginView(): View {
        if (pluginView != null) {
            return pluginView!!
        }
        inflatePluginView(getLayoutId())
        menuView = MenuView(pluginContext!!.activity as Context, pluginView)
        val menuItems = getMenuItems()
        // A null or empty list skips both bind and setVisible(true).
        if (!SetUtils.isEmpty(menuItems)) {
            menuView!!.bind(pluginContext!!.conversation, pluginContext!!.extra, menuItems)
            menuView!!.setVisible(true)
        }
        return pluginView!!
    }

    override fun getLayoutId(): Int {
        return ImResources.LayoutIds.single_con_setting_menu_item_func
    }

    @Slot
    open fun getMenuItems(): List<ConversationSettingPlugin>? {
        return null
    }
}
