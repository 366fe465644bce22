/*
 * Persists whether audio and video talk invitations are blocked, and caches the flag after the
 * first read.
 */
package taurus

import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

/**
 * 是否屏蔽音视频连麦邀请
 */
class ForbidAudioTalkSetting : Setting<Boolean>() {
    override fun setValue(value: Boolean) {
        setValueInternal(value)
        AnrFixManager.saveBoolean(forbidAudioTalkKey, value)

        notifyListeners {
            // Reads back the cached value written above; false is only the fallback for an empty
            // cache.
            onSettingChanged(TeleSettingKey.ForbidAudioTalkSendBusy, getValue(false))
        }
    }

    override fun getValue(defValue: Boolean): Boolean {
        // The first read loads from storage with defValue as the fallback; later reads ignore
        // defValue.
        if (value == null) {
            val newValue = AnrFixManager.loadBoolean(forbidAudioTalkKey, defValue)
            setValueInternal(newValue)
        }
        return value!!
    }

    companion object {

        private const val forbidAudioTalkKey = "conf_forbid_audio_talk_send_busy"
    }
}
