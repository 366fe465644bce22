/*
 * Holds the reminder view for one conference session, found through getInstance, and routes
 * reminder items to it. showReminder enqueues an item and returns true only when the view is
 * attached to a window. Otherwise it returns false, and keeps the item as pending if a detached
 * view is set. attachReminderView delivers that pending item only when the off-peak switch is on.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.data.TeleRemindItem
import com.alibaba.android.teleconf.widget.TeleReminderViewV2

class ConfReminderManager : SessionExtra() {

    private var reminderView: TeleReminderViewV2? = null
    /**
     * Holds at most one item: a newer reminder arriving while the view is detached replaces it,
     * and nothing is kept when no view is set.
     */
    private var pendingRemindItem: TeleRemindItem? = null

    companion object {
        const val TAG = "ConfReminderManager"
        @JvmStatic
        fun getInstance(conference: IConfSession?): ConfReminderManager? {
            return getExtra(conference, ConfReminderManager::class.java) as ConfReminderManager?
        }
    }

    fun attachReminderView(reminderView: TeleReminderViewV2?) {
        this.reminderView = reminderView
        if (ConfFeatureSwitch.isEnableOffPeakConf()) {
            pendingRemindItem?.let {
                this.reminderView?.enqueue(it)
                pendingRemindItem = null
            }
        }
    }

    fun showReminder(remindItem: TeleRemindItem): Boolean {
        try {
            reminderView?.also {
                if (it.isAttachedToWindow) {
                    it.enqueue(remindItem)
                    return true
                } else {
                    pendingRemindItem = remindItem
                    DDLog.d(TAG, "reminder view is not attached")
                }
            }
            DDLog.d(TAG, "reminder view not set for remind: ${remindItem.text}")
            return false
        } catch (e: Exception) {
            DDLog.logError(TAG, "show remind", e)
        }
        return false
    }

}
