/*
 * Per-session setting provider. It creates each setting on first request, attaches the observer
 * that applies its changes, and caches it, so later requests for the key return the same instance.
 * obtain fetches the instance attached to a session through getExtra.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

class SessionTeleSettings : SessionExtra(), SettingProvider {
    /**
     * LinkedHashMap keeps creation order; once cached, a setting and its observers stay for the
     * life of this provider.
     */
    private val settingsCache: MutableMap<TeleSettingKey, Setting<*>> = LinkedHashMap()

    override fun getSetting(
        session: IConfSession?,
        key: TeleSettingKey
    ): Setting<*>? {
        return if (settingsCache.containsKey(key)) {
            settingsCache[key]!!
        } else {
            val settings: Setting<*>? = when (key) {
                TeleSettingKey.FaceBeauty -> {
                    val beautifySetting = BeautifySetting(session)
                    // Observers are attached only at creation, so a cached setting never gets a
                    // second copy.
                    beautifySetting.addListener(FaceBeautySettingListener(session))
                    beautifySetting
                }

                TeleSettingKey.PageLayoutMode -> {
                    val layoutSetting = LayoutModeSetting(this.session)
                    layoutSetting.addListener(LayoutModeSettingObserver())
                    layoutSetting
                }

                TeleSettingKey.SpeakerModeVad -> {
                    val setting = SpeakerVadSetting()
                    setting.addListener(SpeakerVadSettingObserver(this.session))
                    setting
                }

                // These settings get no observer from this provider.
                TeleSettingKey.HideNotJoinedMember -> ShowNotJoinedMemberSetting()
                TeleSettingKey.ChatDanmaku -> ChatDanmakuSetting()
                TeleSettingKey.EnhanceNoiseMusicMode -> {
                    val talkSetting = MusicEnhanceSetting()
                    talkSetting.addListener(NoiseMusicSettingListener())
                    talkSetting
                }

                TeleSettingKey.ShowApplySpeak -> SpeakApplySetting()
                TeleSettingKey.DevTools -> {
                    val setting = DevToolsSetting(this.session)
                    // With a null session the DevTools setting is created without an observer and
                    // is cached that way.
                    if (session != null) {
                        setting.addListener(DevToolsSettingListener(session))
                    }
                    setting
                }
                TeleSettingKey.AutoHideConfControl -> AutoHideControlSetting()
                TeleSettingKey.VideoMirror ->  {
                    val mirrorSetting = VideoMirrorSetting()
                    mirrorSetting.addListener(VideoMirrorSettingObserver(session))
                    mirrorSetting
                }
                TeleSettingKey.CloudRecordAutoStart -> CloudRecordAutoStartSetting(this.session)
                TeleSettingKey.CloudRecordLayout -> CloudRecordLayoutSetting(this.session)
                else -> null
            }
            // A key with no branch throws instead of returning null, so nothing is cached for it
            // and every later request throws again.
            settings ?: throw RuntimeException("TeleConfSettings coding error. getSetting should not return null.")
            settingsCache[key] = settings
            return settings
        }
    }

    companion object SessionTeleSettingsCompanion {
        private const val tag = "TeleSettingSessionExtraImpl"

        @JvmStatic
        fun obtain(session: IConfSession?): SessionTeleSettings {
            // The cast assumes that getExtra returns an instance of the given class token.
            return getExtra(session, SessionTeleSettings::class.java) as SessionTeleSettings
        }
    }
}
