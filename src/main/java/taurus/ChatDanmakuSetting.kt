/*
 * Boolean setting for showing chat danmaku, persisted under its own preference key and loaded
 * lazily.
 */
package taurus

import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

class ChatDanmakuSetting : Setting<Boolean>() {
    override fun setValue(value: Boolean) {
        setValueInternal(value)
        AnrFixManager.putBoolean(PREF_KEY, value)
        notifyListeners { onSettingChanged(TeleSettingKey.ChatDanmaku, getValue()) }
    }

    /**
     * Only the first call reads storage, using the argument as the default; later calls return the
     * held value and ignore the argument.
     */
    override fun getValue(value: Boolean): Boolean {
        if (getValue() == null) {
            setValueInternal(AnrFixManager.getBoolean(PREF_KEY, value))
        }
        return getValue()!!
    }

    companion object {
        private val PREF_KEY = "conf_setting_show_or_hide_chat_danmaku"
    }
}
