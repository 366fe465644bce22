/*
 * Persists whether members who have not joined are shown, and caches the flag after the first
 * read.
 */
package taurus

import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

/**
 * 是否展示未接听成员
 */
class ShowNotJoinedMemberSetting : Setting<Boolean>() {
    override fun setValue(value: Boolean) {
        setValueInternal(value)
        AnrFixManager.saveBoolean(showNotJoinedKey, value)

        notifyListeners {
            // Listeners get the value just written, read through currentValue.
            onSettingChanged(TeleSettingKey.HideNotJoinedMember, currentValue)
        }
    }

    override fun getValue(defValue: Boolean): Boolean {
        // The first read loads from storage with defValue as the fallback; later reads return the
        // cache and ignore defValue.
        if (value == null) {
            val newValue = AnrFixManager.loadBoolean(showNotJoinedKey, defValue)
            setValueInternal(newValue)
        }
        return value!!
    }

    companion object {
        /**
         * Lets the notify block read the cached value.
         */
        private val ShowNotJoinedMemberSetting.currentValue: Boolean?
            get() = value

        private const val showNotJoinedKey = "conf_setting_show_or_hide_not_joined_member"
    }
}
