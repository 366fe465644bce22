/*
 * Runs two independent checks each time. In release mode with the open_ut_log switch on (off by
 * default), it writes a trace and sends an alarm carrying a UT CheckIn parameter. In any mode
 * other than debug, with ut_force_upload on (on by default), it dispatches locally held analytics
 * hits. Both can run in one call.
 */
package taurus

import com.alibaba.dingtalk.launcherbase.MainModuleInterface
import com.alibaba.doraemon.Doraemon
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace
import com.ut.mini.UTAnalytics

import java.util.HashMap

/**
 * docs-ignore
 */
internal object UtUploadTask : Runnable {
    override fun run() {
        // release环境且开关打开时 打印日志并告警
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE
            && MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("general", "open_ut_log", false)
        ) {
            RuntimeTrace.trace(
                "ut",
                null,
                "ut log"
            )
            val params = HashMap<String, String>()
            params["UT"] = "UT CheckIn"
            // The encrypted URL string is passed through unchanged, together with the single
            // parameter map.
            MainModuleInterface.getInterfaceImpl()
                .robotAlarmByEncryptURL("+UZ6M0FS3mjWCABWsrVM2WQcLmHmCLnqQob+zshrjGnducqI1rF42QDzUCWoLDeFiOeLuUUJFLv5qSnTDU4iQlLCk7vuQTDXVYViQXg6982wPPHnEbj49gSKIfYJYZ2lMmsQhkQegyabLg0vtbsec9BkduOUh3WJs2rYA/pRNjs=", params)
        }

        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG && MainModuleInterface.getInterfaceImpl()
            .getLemonBooleanValue("general", "ut_force_upload", true)
        ) {
            val utAnalytics = UTAnalytics.getInstance()
            // Pushes locally cached analytics hits for upload without waiting for the normal
            // schedule.
            utAnalytics.dispatchLocalHits()
            RuntimeTrace.trace("ut", null, "ut force upload")
        }
    }

}
