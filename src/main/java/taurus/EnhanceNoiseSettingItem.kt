/*
 * Shows the noise-enhancement row, whose status text and clickability follow the music-mode
 * setting in TeleSettings. Views are bound in inflate2. The item subscribes to the setting in
 * onDismissEvent and unsubscribes in onClickEvent. A setting change, a session event or the
 * subscription each refresh the status. A tap clears the red dot and opens the enhance-noise
 * container fragment.
 */
package taurus

import android.view.View
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.fragment.TeleConfEnhanceNoiseContainerFragment
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

class EnhanceNoiseSettingItem :
    BaseSettingItem(),
    View.OnClickListener,
    ItemEventListener,
    SettingChangeListener {
    /**
     * lateinit and bound in inflate2, so a status refresh before inflation throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var enhanceNoiseRedDotTips: View
    private lateinit var enhanceNoiseStatusText: TextView
    private lateinit var enhanceNoiseText: TextView

    private val fragmentTag = "TeleConfEnhanceNoiseContainerFragment"

    /**
     * Looked up fresh on every call; null when the session has no such setting or it is not a
     * MusicEnhanceSetting.
     */
    private fun getMusicModeController() =
        TeleSettings.getSetting(
            this.session, TeleSettingKey.EnhanceNoiseMusicMode
        ) as? MusicEnhanceSetting

    override fun getLayoutId(): Int {
        return LayoutIds.layout_conf_video_conf_enhance_noise_setting
    }

    override fun inflate2(initContext: BaseInflatedView.InitContext) {
        super.inflate2(initContext)
        rootView.apply {
            // The item itself is the listener; onClick acts only when the clicked view's id is
            // fl_watermark.
            setOnClickListener(this@EnhanceNoiseSettingItem)

            val tips = findViewById<View>(ViewIds.fl_watermark_red_dot)
            tips.visibility = if (ConfSettings.isHideEnhanceNoiseRedDotTips()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            enhanceNoiseRedDotTips = tips
            enhanceNoiseStatusText = findViewById(ViewIds.fl_watermark_status_tv)
            enhanceNoiseText = findViewById(ViewIds.enhance_noise_text)
        }
    }

    override fun onItemEvent(style: ItemEvent) {
        if (style is SettingItemResources) {
            rootView.setBackgroundColor(style.getSummaryRes())
        }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)
        getMusicModeController()?.addListener(this)
        updateEnhanceNoiseStatus(this.session)
    }

    override fun onSessionEvent(event: ItemMarker) {
        super.onSessionEvent(event)
        updateEnhanceNoiseStatus(this.session)
    }

    override fun onClickEvent(event: ViewStateMarker) {
        super.onClickEvent(event)
        getMusicModeController()?.removeListener(this)
    }

    private fun updateEnhanceNoiseStatus(session: IConfSession?) {
        val musicModeController = getMusicModeController()
        // With music mode on, the status reads as closed, the label is dimmed and the row stops
        // taking clicks; the return skips the noise-level mapping.
        if (musicModeController?.loadValue(EnhanceNoiseSettings())?.musicEnabled == true) {
            enhanceNoiseStatusText.setText(StringIds.dt_conf_video_enhance_noise_close)
            enhanceNoiseText.setTextColor(
                TeleThemeProvider.getThemeColor(
                    enhanceNoiseText.context,
                    TeleAttrs.tele_ui_attr_common_level3_base,
                    ColorIds.conf_camera_disable
                )
            )
            rootView.isClickable = false
            return
        }
        enhanceNoiseText.setTextColor(
            TeleThemeProvider.getThemeColor(
                enhanceNoiseText.context,
                TeleAttrs.tele_ui_attr_common_level1_base,
                ColorIds.white
            )
        )
        // Clickability is restored here, so leaving music mode re-enables the row.
        rootView.isClickable = true
        val musicModeController2 = getMusicModeController()
        // Example: a noiseType value of 2 shows strong, 1 shows weak; 0, any other value or a
        // missing setting shows closed.
        when (musicModeController2?.loadValue(EnhanceNoiseSettings())?.noiseType?.value) {
            2 ->
                enhanceNoiseStatusText.setText(StringIds.dt_conf_video_enhance_noise_strong)
            1 ->
                enhanceNoiseStatusText.setText(StringIds.dt_conf_video_enhance_noise_weak)
            else ->
                enhanceNoiseStatusText.setText(StringIds.dt_conf_video_enhance_noise_close)
        }
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        if (TeleSettingKey.EnhanceNoiseMusicMode == key) {
            // Other keys and non-EnhanceNoiseSettings values are ignored. The value itself is
            // unused because the refresh reloads from the controller.
            if (value is EnhanceNoiseSettings) {
                updateEnhanceNoiseStatus(this.session)
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == ViewIds.fl_watermark) {
            enhanceNoiseRedDotTips.visibility = View.GONE
            ConfSettings.setHideEnhanceNoiseRedDotTips(true)
            // Without a fragment manager, the dot is still cleared but no panel opens.
            fragmentManager?.let {
                TeleConfEnhanceNoiseContainerFragment().show(it, fragmentTag)
            }
        }
    }
}
