/*
 * Runnable that posts an in-process broadcast carrying the domain, name and value of a host
 * check-in push, plus the app id list when possible, then writes a trace line once the broadcast
 * is sent.
 */
package taurus

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace

import java.io.Serializable

/**
 *
 * @desc 产生host打卡事件后发送本地广播
 *
 */
internal class HostCheckInBroadcastTask(
    private val domain: String,
    private val name: String,
    private val value: String,
    private val appIds: MutableList<String?>?
) : Runnable {

    override fun run() {
        // 本地广播
        val localIntent = Intent("com.alibaba.lightapp.runtime.host_checkin_ACTION")
        localIntent.putExtra("domain", domain)
        localIntent.putExtra("name", name)
        localIntent.putExtra("value", value)
        // appIds is attached only when the list object implements Serializable; a null list fails
        // the check, so receivers then see no appIds extra.
        if (appIds is Serializable) {
            localIntent.putExtra("appIds", appIds)
        }
        LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(localIntent)
        RuntimeTrace.trace("attendance", "oaHostPush", "saveOACheckInPushObjectFromPush OAHostCheckInModel finish.")
    }
}
