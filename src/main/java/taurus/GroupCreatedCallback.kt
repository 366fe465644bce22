/*
 * On completion, sends an in-app local broadcast with action action_message_create_group_finish
 * through the application context, carrying no extras.
 */
package taurus

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class GroupCreatedCallback : ImRpcClient.RequestCallback {
    override
    fun onComplete() {
        val intent = Intent()
        intent.action = "action_message_create_group_finish"
        LocalBroadcastManager.getInstance(AppContext2.getInstance()).sendBroadcast(intent)
    }

}
