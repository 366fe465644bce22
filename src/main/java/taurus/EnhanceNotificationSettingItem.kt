/*
 * Supplies a clickable popup settings row that switches the enhanced notification permission on
 * and off. buildItem creates the row, loads the saved switch state from the
 * permission_launch_status preferences and attaches a click handler. It then calls refreshStatus,
 * which sets visibility and enabled state from the system notification setting and
 * NotificationService.getStatus. Each click flips the in-memory flag, logs the choice, pushes it
 * to the service when the status allows, and stores it.
 */
package taurus

import android.content.Context
import android.view.View
import androidx.core.app.NotificationManagerCompat
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

/**
 * 增强型通知设置item
 */
@RegisterPlugin(value = "im_enhance_notification_setting_item")
open class EnhanceNotificationSettingItem : PopupItemProvider() {
    /**
     * Assigned in buildItem and used by refreshStatus and the click handler, so buildItem must run
     * before either of them.
     */
    private lateinit var itemVo: ClickableItem
    /**
     * In-memory copy of permission_switch_open. The click handler flips it and writes it back,
     * which keeps the two equal.
     */
    private var permissionEnabled: Boolean = false

    override fun buildItem(): ItemInfo {
        this.itemVo = ClickableItem()
        itemVo.title = AppContext2.getContext().getString(R.string.notification_item_enhance)
        val sp = AppContext2.getContext()
            .getSharedPreferences("permission_launch_status", Context.MODE_PRIVATE)
        permissionEnabled = sp.getBoolean("permission_switch_open", false)
        itemVo.clickListener2 = View.OnClickListener {
            permissionEnabled = !permissionEnabled
            val extra = HashMap<String, String>().also {
                if (permissionEnabled) {
                    it["user_setting"] = "1"
                } else {
                    it["user_setting"] = "0"
                }
            }
            // user_setting is logged as "1" after switching on and "0" after switching off.
            TraceLogger2.logWithTagParams("permission", "private_permission_usersetting", extra)

            val service = ServiceLocator2.get(NotificationService::class.java)
            // Without a registered NotificationService the click still updates the preferences;
            // only the service call is skipped.
            if (service != null) {
                val status = service.queryPermissionStatus(AppContext2.getContext())
                // 状态既不为 0 也不为 12 时，才手动修改 enabled 状态
                if (status != 0 && status != 12) {
                    service.setPermission(AppContext2.getContext(), permissionEnabled)
                }
            }

            // Both keys take the new value. Switching off also records the current time under
            // last_alertwindow_time, and apply writes the changes asynchronously.
            sp.edit().also {
                it.putBoolean("is_already_agreed", permissionEnabled)
                it.putBoolean("permission_switch_open", permissionEnabled)
                if (!permissionEnabled) {
                    it.putLong("last_alertwindow_time", System.currentTimeMillis())
                }
            }
                .apply()
        }
        // refreshStatus runs only here, not after clicks, so visibility and enabled state stay as
        // computed when the row was built.
        refreshStatus()

        return itemVo
    }

    private fun refreshStatus() {
        val service = ServiceLocator2.get(NotificationService::class.java)
        if (service != null) {
            val isSystemNMEnable = NotificationManagerCompat.from(
                AppContext2.getContext()
            ).areNotificationsEnabled()
            // With system notifications off, the row is hidden whatever the service status.
            if (!isSystemNMEnable) {
                itemVo.visible = false
            } else {
                TaurusLog2.logError(TAG, "refresh EnhanceNotification status: $permissionEnabled")
                val status = service.queryPermissionStatus(AppContext2.getContext())
                // Only status 11 shows an enabled row and status 10 a disabled one. Statuses 12,
                // -1, 0 and every other value hide the row.
                when (status) {
                    11 -> {
                        itemVo.visible = true
                        itemVo.enabled = true
                    }
                    12 -> {
                        itemVo.visible = false
                    }
                    10 -> {
                        itemVo.visible = true
                        itemVo.enabled = false
                    }
                    -1, 0 -> {
                        itemVo.visible = false
                    }
                    else -> {
                        itemVo.visible = false
                    }
                }
            }
        } else {
            // With no NotificationService registered, the row is hidden.
            itemVo.visible = false
        }
    }

    companion object {
        private const val TAG = "EnhanceNotificationSettingItem"
    }
}
