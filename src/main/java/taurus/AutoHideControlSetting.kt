/*
 * Boolean setting for auto-hiding the conference control bar, defaulting to a feature flag.
 */
package taurus

import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

class AutoHideControlSetting : BooleanSetting(TeleSettingKey.AutoHideConfControl, "conf_setting_auto_hide_control", ConferenceFeatureFlags.isEnableAutoHideControlBar())
