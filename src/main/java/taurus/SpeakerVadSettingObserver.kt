/*
 * Forwards changes to the speaker-mode voice activity switch to the session's full-screen node
 * selector; other keys, non-Boolean values and a session without a selector are ignored.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

/**
 * 会议内声音激励参与者开关变化监听
 */
class SpeakerVadSettingObserver(val session: IConfSession) : ConfSettingObserver {
    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        if (key == TeleSettingKey.SpeakerModeVad && value is Boolean) {
            FullScreenNodeSelector.getInstance(session)?.setSpeakerModeVadEnabled(value)
        }
    }
}
