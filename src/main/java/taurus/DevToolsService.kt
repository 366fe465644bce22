/*
 * Starts performance monitoring when attached to a session whose dev tools setting is on. On
 * destroy it stops monitoring for the session if the setting is on at that time. Monitoring itself
 * is shared and counted per session in PerformanceMonitor.
 */
package taurus

import android.content.Context
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

@ServiceEngineRestrict(value = ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(value = ServiceLoadRestrict.LoadScope.PRE)
class DevToolsService:BaseService() {
    /**
     * A getter, so each access looks the setting up again for the current session.
     */
    private val devToolsSetting: DevToolsSetting
        get() = TeleSettings.getSetting(getSession(), TeleSettingKey.DevTools) as DevToolsSetting

    override fun attach(context: Context, confSession: IConfSession) {
        super.attach(context, confSession)
        val value = devToolsSetting.loadValue(false)
        if (value){
            PerformanceMonitor.start(confSession)
        }
    }

    override fun destroy() {
        super.destroy()
        val value = devToolsSetting.loadValue(false)
        if (value){
            PerformanceMonitor.stop(getSession())
        }
    }

}
