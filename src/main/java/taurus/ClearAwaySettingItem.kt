/*
 * Supplies an always-visible settings row titled from the clear_away string. Its click is handled
 * by the shared ClearAwayClickListener, which opens the cache cleaning page.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin(value = "clear_away_setting_item")
internal open class ClearAwaySettingItem : PopupItemProvider() {

    override fun buildItem(): PopupItemProvider.ItemInfo {
        val info = PopupItemProvider.ItemInfo()
        info.title = AppContext2.getApplication().getString(AppResources13.StringRes.clear_away)
        info.visible = true
        info.clickListener = ClearAwayClickListener
        return info
    }

}
