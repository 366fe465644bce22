/*
 * Looks up a setting by key that belongs to no session.
 */
package taurus

import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

interface GlobalSettingProvider {
    fun getSetting(teleSettingKey: TeleSettingKey): Setting<*>?
}
