/*
 * Before login, when a TokenProvider is registered and reports an invalid token, this schedules
 * one version check for the next idle moment of the current looper. The callback always reports
 * false either way.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.os.Looper

import androidx.fragment.app.FragmentActivity

class VersionCheckBeforeLoginProcessor : IntentProcessor {

    override fun process(context: Context, intent: Intent, callback: (Boolean, Boolean, Intent) -> Unit) {
        TaurusLogger4.debug(getTag(), "CheckNewVersionBeforeLoginProcessor")
        val tokenProvider = ServiceLocator2.get(TokenProvider::class.java)

        // With no TokenProvider registered, no check runs. Otherwise context must be a non-null
        // FragmentActivity, as the cast and !! below throw on anything else.
        if (tokenProvider != null && !tokenProvider.isValid()) {
            // 获取 Activity 上下文，这里假设 context 是 Activity
            val activity = context as FragmentActivity?
            checkVersionWhenIdle(activity!!)
        }
        callback.invoke(false, false, intent)
    }

    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun getHookPoint(): String = "onCreateBlock"

    override fun getTag(): String = "CheckNewVersionBeforeLoginProcessor"


    private fun checkVersionWhenIdle(activity: FragmentActivity) {
        TaurusLogger4.warn(getTag(), "--start checkVersion--")

        // runVersionCheck returns false, so the idle handler is removed after its first run and
        // each process call checks once.
        Looper.myQueue().addIdleHandler {
            runVersionCheck(activity, this)
        }
    }

    private fun runVersionCheck(activity: FragmentActivity?, processor: VersionCheckBeforeLoginProcessor): Boolean {

        val searchHost = ServiceLocator2.get(SearchHost::class.java)

        if (searchHost != null && activity != null) {
            searchHost.open(activity, true)
            TaurusLogger4.debug(processor.getTag(), "--checkNewVersion--")
        }
        return false
    }

}
