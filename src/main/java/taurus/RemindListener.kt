/*
 * Callback interface: onRemind delivers a TeleRemindItem, and onDismiss carries no data.
 */
package taurus

import com.alibaba.android.teleconf.data.TeleRemindItem

interface RemindListener {
    fun onRemind(remindItem: TeleRemindItem?)
    fun onDismiss()
}
