/*
 * Row that opens the burn chat settings page. It is visible only when burn chat is enabled,
 * checked each time buildItem runs.
 */
package taurus

import android.view.View
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import taurus.PopupItemProvider.ItemInfo

@RegisterPlugin("burn_setting_item")
open class BurnSettingItem : PopupItemProvider() {
    override fun buildItem(): ItemInfo {
        val item = ItemInfo()
        item.title = AppContext2.getApplication().getString(R.string.user_burn_mode_setting)
        item.visible = ChatSettings.isBurnChatEnabled();
        item.clickListener = View.OnClickListener { view: View ->
            Router.getInstance().build("/imsetting/burn_chat.html").navigation(view.context)
        }
        return item
    }
}
