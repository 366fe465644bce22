/*
 * Supplies a popup menu entry, registered as a plugin, whose click opens the common message
 * settings page with type work_msg.
 */
package taurus

import android.view.View
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("work_notification_setting_item")
open class WorkNotificationSettingItem : PopupItemProvider() {

    /**
     * Set only by buildItem. Reading it before the first build throws, and each build replaces it.
     */
    private lateinit var viewObject: PopupItemProvider.ItemInfo

    override fun buildItem(): PopupItemProvider.ItemInfo {
        viewObject = PopupItemProvider.ItemInfo()
        viewObject.title = DinggovAppContext.getApplication().getString(R.string.notification_work_msg_notification)
        viewObject.clickListener = OpenMessageSettingClick
        viewObject.visible = true
        return viewObject
    }

    /**
     * A single shared listener; it takes its Context from the clicked view.
     */
    private object OpenMessageSettingClick : View.OnClickListener {
        override fun onClick(view: View) {
            val navigation = Router.getInstance()
                .build("/imsetting/common_message.html")
                .withString("type", "work_msg")
            navigation.navigation(view.context)
        }
    }
}
