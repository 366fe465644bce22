/*
 * Runs an app version check when the activity is first created, and again when the app returns to
 * the foreground after a configurable number of minutes. The first process call schedules a check
 * on the next idle of the current looper, stamps lastCheckTime, and registers a foreground
 * listener that holds the activity only weakly. On each foreground event the listener compares the
 * elapsed time with the interval and then always resets lastCheckTime. The gap is therefore
 * measured between foreground events, not from the last check. The callback always reports false.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.taurus.config.ConfigService

import java.lang.ref.WeakReference

class PeriodicVersionCheckProcessor : IntentProcessor {

    private var lastCheckTime = 0L
    private val intervalConfigKey = "app_upgrade_check_interval"

    override fun process(context: Context, intent: Intent, callback: (Boolean, Boolean, Intent) -> Unit) {
        TaurusLogger4.debug(getTag(), "PopWindowProcessor")
        // 监听App回到前台事件
        observeAppForeground(context as FragmentActivity)
        callback.invoke(false, false, intent)
    }

    private fun observeAppForeground(activity: FragmentActivity) {
        startVersionCheck(activity)
        lastCheckTime = System.currentTimeMillis()
        val weakActivity = WeakReference(activity)
        // Each process call adds one more listener, and all of them share lastCheckTime.
        AppStateTracker.getInstance().addAppStateListener(object : AppStateTracker.AppStateListener {
            override fun onAppForeground() {
                TaurusLogger4.warn(this@PeriodicVersionCheckProcessor.getTag(), "--onAppForeground--")
                val configService = ServiceLocator2.get(ConfigService::class.java)
                // The interval is in minutes: a missing service or an unparsable config value
                // gives 5.
                val interval: Int = if (configService != null) {
                    // 从接口获取检测间隔时间
                    val type = configService.getStringConfig(intervalConfigKey, "5")
                    try {
                        Integer.parseInt(type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        5
                    }
                } else {
                    5
                }

                val currentTime = System.currentTimeMillis()
                // 检测间隔，单位毫秒
                if (currentTime - lastCheckTime > interval * 60 * 1000) {
                    val weakActivityGet = weakActivity.get()
                    // If the activity has been collected, the check is skipped but the timestamp
                    // is still reset.
                    if (weakActivityGet != null) {
                        startVersionCheck(weakActivityGet)
                    }
                }
                // Updated even when no check ran, so frequent short returns keep postponing the
                // next check.
                lastCheckTime = currentTime
            }

            override fun onAppBackground() {
            }
        })
    }

    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun getHookPoint(): String = "onlyOnCreate"

    override fun getTag(): String = "CheckNewVersionProcessor"

    private fun startVersionCheck(activity: FragmentActivity) {
        TaurusLogger4.warn(getTag(), "--start checkVersion--")

        // The check waits until the message queue goes idle, and it runs on the thread that called
        // this method.
        Looper.myQueue().addIdleHandler {
            runVersionCheck(activity, this)
        }
    }

    private fun runVersionCheck(activity: FragmentActivity?, processor: PeriodicVersionCheckProcessor): Boolean {

        val searchHost = ServiceLocator2.get(SearchHost::class.java)

        if (searchHost != null && activity != null) {
            searchHost.open(activity, true)
            TaurusLogger4.debug(processor.getTag(), "--checkNewVersion--")
        }
        // Returning false removes the idle handler after this single run.
        return false
    }

}
