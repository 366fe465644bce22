/*
 * Sends a local broadcast of the conference status whenever a session is set and when marked
 * ready. The state's ordinal goes in tele_conf_status; with no session or state the intent is sent
 * without that extra.
 */
package taurus

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.mozisdk.conf.IConfSession

internal class TeleConfStatusBehavior : BaseConfBehavior() {

    override fun setSession(confSession: IConfSession) {
        super.setSession(confSession)
        broadcastStatus()
    }

    override fun markReady() {
        super.markReady()
        broadcastStatus()
    }

    private fun broadcastStatus() {
        // 通过全局广播通知外部当前会议状态
        val intent = Intent()
        intent.action = "com.alibaba.android.rimet.teleconf.status"
        session?.state?.let {
            intent.putExtra("tele_conf_status", it.ordinal)
        }
        LocalBroadcastManager.getInstance(StringResolver.getContext()).sendBroadcast(intent)
    }
}
