/*
 * Always-visible row that opens the font size settings page, navigating with the clicked view's
 * context.
 */
package taurus

import android.view.View
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import taurus.PopupItemProvider.ItemInfo

@RegisterPlugin("font_size_setting_item")
open class FontSizeSettingItem : PopupItemProvider() {
    override fun buildItem(): ItemInfo {
        val item = ItemInfo()
        item.title = AppContext2.getApplication().getString(R.string.set_font_size)
        item.visible = true
        item.clickListener = View.OnClickListener { view: View ->
            Router.getInstance().build("/imsetting/setting_font.html").navigation(view.context)
        }
        return item
    }
}
