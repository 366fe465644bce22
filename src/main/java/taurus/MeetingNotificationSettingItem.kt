/*
 * Plugin-registered proxy settings item that forwards to a real PopupItemProvider, resolved lazily
 * through Router at ROUTE_PATH. Until a delegate resolves, it renders an invisible placeholder.
 * Listeners are set both on itself and on the delegate.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.avmeeting.api.setting.ItemProvider

@RegisterPlugin("meeting_notification_setting_item")
public open class MeetingNotificationSettingItem : PopupItemProvider() {

    /**
     * Cached delegate; while navigation yields nothing it stays null, and every call tries the
     * route again.
     */
    private var realItem: PopupItemProvider? = null

    public override fun buildItem(): PopupItemProvider.ItemInfo {
        if (getRealItem() != null) {
            return getRealItem()!!.buildItem()
        }
        // The hidden placeholder means no entry appears when no delegate can be resolved.
        val emptyItem = PopupItemProvider.ClickableItem()
        emptyItem.visible = false
        return emptyItem
    }

    public override fun setListener(viewContext: PopupItemProvider.Listener) {
        super.setListener(viewContext)
        if (getRealItem() != null) {
            getRealItem()!!.setListener(viewContext)
        }
    }

    // Resolves the real setting item through the router once and caches it
    private fun getRealItem(): PopupItemProvider? {
        val item = realItem
        if (item != null) {
            return item
        }
        // The navigation result is cast to ItemProvider, so a different type registered at this
        // path throws ClassCastException.
        val itemProvider = Router.getInstance().build(ROUTE_PATH).navigation()
        if (itemProvider != null) {
            realItem = (itemProvider as ItemProvider).getInstance() as PopupItemProvider?
        }
        return realItem
    }

    public companion object {
        public const val ROUTE_PATH: String = "/AVMeetingProxy/Notification/SettingItem"
    }
}
