/*
 * Receives the key of a changed setting together with its new value, which may be null.
 */
package taurus

import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

interface SettingChangeListener {
    fun onSettingChanged(settingKey: TeleSettingKey, value: Any?)
}
