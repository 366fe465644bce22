/*
 * Keeps the raise-hand visibility flag in memory and persists it under one storage key, notifying
 * listeners on every write.
 */
package taurus

import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

/**
 * 是否显示举手
 */
class SpeakApplySetting : Setting<Boolean>() {
    override fun setValue(value: Boolean) {
        setValueInternal(value)
        AnrFixManager.saveBoolean(showApplySpeakKey, value)

        notifyListeners {
            onSettingChanged(TeleSettingKey.ShowApplySpeak, currentValue)
        }
    }

    /**
     * The first read loads the stored flag, falling back to defValue; later reads return the cache
     * and ignore defValue.
     */
    override fun getValue(defValue: Boolean): Boolean {
        if (value == null) {
            val newValue = AnrFixManager.loadBoolean(showApplySpeakKey, defValue)
            setValueInternal(newValue)
        }
        return value!!
    }

    companion object {
        /**
         * Lets the notify block read the cached value that setValue has just written.
         */
        private val SpeakApplySetting.currentValue: Boolean?
            get() = value

        private const val showApplySpeakKey = "conf_setting_show_apply_speak"
    }
}
