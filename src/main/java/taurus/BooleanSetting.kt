/*
 * Boolean setting that is cached in memory and persisted through AnrFixManager under prefKey; each
 * change notifies listeners with settingKey.
 */
package taurus

import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

abstract class BooleanSetting(
    private val settingKey: TeleSettingKey,
    private val prefKey: String,
    private val defValue: Boolean
) : Setting<Boolean>() {

    fun getPersistedValue(): Boolean {
        return getValue(defValue)
    }

    override fun setValue(newValue: Boolean) {
        setValueInternal(newValue)
        AnrFixManager.putBoolean(prefKey, newValue)
        notifyListeners { onSettingChanged(settingKey, getValue()) }
    }

    override fun getValue(defaultValue: Boolean): Boolean {
        if (getValue() == null) {
            // The first read loads the stored value, falling back to the given default, and caches
            // it, so later default arguments are ignored.
            setValueInternal(AnrFixManager.getBoolean(prefKey, defaultValue))
        }
        return getValue()!!
    }
}
