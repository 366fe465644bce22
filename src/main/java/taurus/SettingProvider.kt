/*
 * Looks up the setting for a key within a conference session, which may be null.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

interface SettingProvider {
    fun getSetting(
        iConfSession: IConfSession?,
        teleSettingKey: TeleSettingKey
    ): Setting<*>?
}
