/*
 * Decides whether an incoming conference session should be answered as busy. matches returns true
 * only when a current session exists and is available, the incoming session is available to join,
 * and the global forbid-audio-talk setting loads as true. In that case it also clears the incoming
 * session's members before returning. A null current or incoming session yields false.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

class AudioTalkBusyInterceptor : ConfEngine.SessionPredicate{

    override fun matches(session: IConfSession?): Boolean {
        val currentSession = ConfEngine.getInstance().currentSession
        if (currentSession != null && session != null) {
            val currentSessionAvailable =
                ConfUtils2.isSessionActive(currentSession)
            if (currentSessionAvailable && ConfUtils2.isAudioTalk(session)) {
                val setting =
                    TeleSettings.impl.getSetting(
                        TeleSettingKey.ForbidAudioTalkSendBusy
                    ) as ForbidAudioTalkSetting
                val busy = setting.loadValue(false)
                if (busy) {
                    DebugLog2.log(TAG, "conf incoming, local busy due to forbid")
                    session.clearMembers()
                }
                return busy
            }
        }
        return false
    }

    companion object {
        private const val TAG = "AudioTalkIncomingBusyInterceptor"
    }


}
