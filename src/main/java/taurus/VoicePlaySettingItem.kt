/*
 * Settings entry that switches voice playback between earpiece and speaker. Visibility comes from
 * remote config with a resource default, and the on state is a per-user boolean kept by
 * AnrFixManager. Building the item also applies the stored mode to VoiceModeManager, and each
 * click stores the toggle's checked state and applies the matching mode.
 */
package taurus

import android.view.View
import android.widget.ToggleButton
import com.alibaba.android.dingtalkbase.widgets.VoiceModeManager
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.config.ConfigService

@RegisterPlugin(value = "voice_paly_mode_setting", cacheType = PluginCacheType.NO_CACHE)
open class VoicePlaySettingItem : PopupItemProvider() {
    private lateinit var itemState: ClickableItem

    override fun buildItem(): ItemInfo {
        itemState = ClickableItem()
        itemState.title = AppContext.getApplication().getString(R.string.voice_play_in_ear)
        itemState.subtitle = AppContext.getApplication().getString(R.string.voice_play_in_ear_tips)
        itemState.visible = isVisibleInSettings()
        val isEarpieceOn = AnrFixManager.getBoolean(buildEarpieceKey(), false)
        if (isEarpieceOn) {
            VoiceModeManager.setVoiceMode(AppContext.getApplication(), VoiceModeManager.VoiceMode.EarPhone)
        } else {
            VoiceModeManager.setVoiceMode(AppContext.getApplication(), VoiceModeManager.VoiceMode.Speaker)
        }
        itemState.enabled = isEarpieceOn
        // The click takes the ToggleButton's already flipped checked state as the new value;
        // itemState.enabled is not updated here.
        itemState.clickListener2 = View.OnClickListener { v ->
            val toggle = v as ToggleButton
            // Stored before the mode is applied, so the next buildItem restores the same mode.
            AnrFixManager.putBoolean(buildEarpieceKey(), toggle.isChecked)
            if (toggle.isChecked) {
                VoiceModeManager.setVoiceMode(AppContext.getApplication(), VoiceModeManager.VoiceMode.EarPhone)
            } else {
                VoiceModeManager.setVoiceMode(AppContext.getApplication(), VoiceModeManager.VoiceMode.Speaker)
            }
            Logger.info(TAG, "VoiceMode = " + VoiceModeManager.getVoiceMode(AppContext.getApplication()))
        }

        return itemState
    }

    // the earpiece switch is stored per user
    private fun buildEarpieceKey(): String {
        // Appends the uid directly to the prefix, so uid 42 gives
        // voice_play_setting_earpiece_switch42; the !! throws if no base context is set.
        val baseDDContext = AppContextHolder.getInstance().baseDDContext
        return EARPIECE_KEY_PREFIX + baseDDContext!!.uid
    }

    private fun isVisibleInSettings(): Boolean {
        val configService = ServiceLocator.get<ConfigService>(ConfigService::class.java)
        val featureKey = VISIBLE_KEY
        val defaultValue = ConfigResolver.getBoolean(
            R.string.voice_play_setting_visible,
            false
        )
        // Without a ConfigService the item stays hidden, even when the resource default is true.
        var isVisible = false
        if (configService != null) {
            isVisible = configService.getBooleanConfig(
                "app_config", featureKey,
                defaultValue
            )
            Logger.info(TAG, "isVoicePlaySettingOpen = $isVisible")
        }
        return isVisible
    }

    private companion object {
        private const val TAG = "VoicePlaySwitchSettingItem"
        private const val VISIBLE_KEY = "voice_play_setting_visible"
        private const val EARPIECE_KEY_PREFIX = "voice_play_setting_earpiece_switch"
    }
}
