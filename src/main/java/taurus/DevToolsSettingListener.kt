/*
 * Starts or stops performance monitoring for its session when the DevTools setting turns on or
 * off.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

class DevToolsSettingListener(private val session: IConfSession) : ConfSettingObserver {
    override fun onSettingChanged(settingKey: TeleSettingKey, value: Any?) {
        // Other keys and non-Boolean values are ignored.
        if (TeleSettingKey.DevTools == settingKey && value is Boolean) {
            if (value) {
                PerformanceMonitor.start(session)
            } else {
                PerformanceMonitor.stop(session)
            }
        }
    }
}
