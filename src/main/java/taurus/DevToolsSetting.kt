/*
 * Persists the developer tools panel switch, but reports it as on only when the stored flag is
 * true and the performance view may be shown for this session.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

/**
 * 工具面板
 */
class DevToolsSetting(private val session: IConfSession) : Setting<Boolean>() {
    override fun setValue(value: Boolean) {
        setValueInternal(value)
        AnrFixManager.saveBoolean(devToolsKey, value)

        notifyListeners {
            // Listeners get the gated result, so setting true can still notify false.
            onSettingChanged(TeleSettingKey.DevTools, getValue(false))
        }
    }

    override fun getValue(defValue: Boolean): Boolean {
        if (value == null) {
            val newValue = AnrFixManager.loadBoolean(devToolsKey, defValue)
            setValueInternal(newValue)
        }
        val newValue = value!!
        // The cache keeps the raw stored flag; only the returned value is gated.
        return newValue && PerformanceInfoView.shouldShow(session)
    }

    companion object {
        private const val devToolsKey = "conf_setting_enable_dev_tools"
    }
}
