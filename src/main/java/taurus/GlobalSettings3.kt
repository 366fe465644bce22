/*
 * Process-wide provider for settings that belong to no session; each setting is created on first
 * request and then reused.
 */
package taurus

import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

object GlobalSettings3 : GlobalSettingProvider {
    private val settingsMap: MutableMap<TeleSettingKey, Setting<*>> by lazy {
        mutableMapOf()
    }

    override fun getSetting(key: TeleSettingKey): Setting<*>? {
        return settingsMap.getOrPut(key) {
            val settings: Setting<*>? = when (key) {
                TeleSettingKey.ForbidAudioTalkSendBusy -> ForbidAudioTalkSetting()
                else -> null
            }
            // An unknown key throws inside getOrPut, so nothing is stored and the next request
            // throws again.
            settings ?: throw RuntimeException("TeleSettings coding error. getSetting should not return null.")
        }
    }
}
