/*
 * Toggle row for efficient mode whose checked state mirrors ChatSettings. Each click flips the
 * setting, then rereads it instead of assuming the flip worked, and pushes the refreshed item to
 * the listener.
 */
package taurus

import android.view.View
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import taurus.PopupItemProvider.ClickableItem
import taurus.PopupItemProvider.ItemInfo

@RegisterPlugin("efficient_mode_setting_item")
open class EfficientModeSettingItem : PopupItemProvider() {
    private lateinit var vo: ClickableItem

    override fun buildItem(): ItemInfo {
        vo = ClickableItem()
        vo.title = AppContext2.getApplication().getString(R.string.im_efficient_mode)
        vo.subtitle = AppContext2.getApplication().getString(R.string.im_efficient_mode_tips)
        vo.enabled = ChatSettings.isEfficientModeOn()
        vo.visible = true
        // With no listener attached, the setting still changes but the row is not redrawn.
        vo.clickListener2 = View.OnClickListener {
            if (!ChatSettings.isEfficientModeOn()) {
                ChatSettings.enableEfficientMode()
            } else {
                ChatSettings.disableEfficientMode()
            }
            vo.enabled = ChatSettings.isEfficientModeOn()
            listener?.bind(vo)
        }
        return vo
    }
}
