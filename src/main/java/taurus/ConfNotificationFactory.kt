/*
 * Builds an Android notification for a conference session, or returns null.
 */
package taurus

import android.app.Notification
import android.content.Context

import com.alibaba.android.mozisdk.conf.IConfSession

interface ConfNotificationFactory {
    fun createNotification(context: Context, confSession: IConfSession): Notification?
}
