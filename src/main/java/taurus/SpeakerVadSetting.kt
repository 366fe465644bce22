/*
 * Holds an in-memory boolean that becomes true on first read and is not written to SP. Every set
 * notifies all listeners, even when the value is unchanged.
 */
package taurus

import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

/**
 * 语音激励设置项目.
 */
internal class SpeakerVadSetting : Setting<Boolean>() {
    override fun setValue(value: Boolean) {
        setValueInternal(value)
        notifyAllListeners {
            it.onSettingChanged(TeleSettingKey.SpeakerModeVad, getValue())
        }
    }

    override fun getValue(defValue: Boolean): Boolean {
        if (getValue() == null) {
            setValueInternal(true)
        }
        return getValue()!!
    }
}
