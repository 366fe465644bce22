/*
 * Static entry point that routes setting lookups to pluggable factories, one for session-scoped
 * settings and one for global ones.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

class TeleSettings {
    companion object : SettingProvider, GlobalSettingProvider {
        @JvmField
        var globalProvider: GlobalProviderFactory? = null
        @JvmField
        var sessionProvider: SettingProviderFactory? = null

        /** The settings under the name the meeting code reads them by: this provider itself. */
        @JvmStatic
        val impl: Companion
            get() = this

        @JvmStatic
        override fun getSetting(
            teleSettingKey: TeleSettingKey
        ): Setting<*>? {
            // Until globalProvider is assigned, or when it gives no provider, lookups return null.
            val provider = globalProvider?.getGlobalProvider() ?: return null
            return provider.getSetting(teleSettingKey)
        }

        @JvmStatic
        override fun getSetting(
            iConfSession: IConfSession?,
            teleSettingKey: TeleSettingKey
        ): Setting<*>? {
            // The session is passed to both the factory and the provider it returns.
            val provider = sessionProvider?.getSettingProvider(iConfSession) ?: return null
            return provider.getSetting(iConfSession, teleSettingKey)
        }
    }
}
