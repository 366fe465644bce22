/*
 * Holds the local face beauty switch. The first read ANDs the stored choice with a support check,
 * and the session's capture state, when it is known, takes the place of the device check. The
 * static isBeautifyEnabled reads storage directly and applies only the device check.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build

/**
 * 美颜设置项
 */
class BeautifySetting(private val session: IConfSession?) : Setting<Boolean>() {
    override fun setValue(value: Boolean) {
        // Writes are not gated by support, so a new instance loading a stored true may still read
        // false.
        AnrFixManager.saveBoolean(defaultBeautifyKey, value)
        setValueInternal(value)

        notifyListeners {
            onSettingChanged(TeleSettingKey.FaceBeauty, currentValue)
        }
    }

    override fun getValue(defValue: Boolean): Boolean {
        if (value == null) {
            val capturing = session?.mediaService?.isCapturing
            // Example: when the media service reports not capturing, the read is false whatever
            // was stored; with no session or no media service, it falls back to the device check.
            val isSupport = capturing ?: isDeviceSupported
            // 对硬件进行过滤，若不支持则默认关闭本地美颜能力
            val cachedValue = isSupport && AnrFixManager.loadBoolean(defaultBeautifyKey, defValue)
            setValueInternal(cachedValue)
        }
        return value!!
    }

    companion object {
        private val BeautifySetting.currentValue: Boolean?
            get() = value

        /**
         * Reads storage on each access and never uses an instance cache.
         */
        @JvmStatic
        val isBeautifyEnabled: Boolean
            get() = isDeviceSupported && AnrFixManager.loadBoolean(defaultBeautifyKey, false)

        /**
         * This is false only when the model matches IdeaHub and the manufacturer matches Huawei.
         */
        private val isDeviceSupported: Boolean
            get() = !StringUtils5.equalsIgnoreCase(Build.getMODEL(), "IdeaHub", true) ||
                    !StringUtils5.equalsIgnoreCase(android.os.Build.MANUFACTURER, "Huawei", true)

        private const val defaultBeautifyKey = "default_beautify"
    }
}
