/*
 * Shared SP key names, the stored grid values 0 and 1, and the log tag used by LayoutModeStore.
 */
package taurus

internal object LayoutSettingKeys {
    const val LOG_TAG = "PageLayoutModeSetting"
    const val SPEAKER_MODE_KEY = "conf_setting_enable_speaker_mode"
    const val DEFAULT_GRID_MODE_KEY = "default_grid_mode"
    const val GRID_MODE_FOUR_VALUE = 0
    const val GRID_MODE_NINE_VALUE = 1
    const val LAYOUT_MODE_KEY = "conf_setting_layout_mode"
}
