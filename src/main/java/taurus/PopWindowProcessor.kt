/*
 * Shows start-up guides and pop-ups on the launching activity directly inside process, then
 * reports (false, false, intent). The guide manager and guide service run first. The privacy lock
 * runs only when gesture verification is disabled. The popup task queue runs last, under the key
 * "task".
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.MessageQueue
import androidx.fragment.app.FragmentActivity

/**
 * PopWindow显示处理器
 */
class PopWindowProcessor : IntentProcessor {

    override fun getTag(): String = "PopWindowProcessor"

    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun getHookPoint(): String = "onlyOnCreate"

    override fun process(
        context: Context,
        intent: Intent,
        callback: (Boolean, Boolean, Intent) -> Unit
    ) {
        TaurusLogger4.debug(getTag(), "PopWindowProcessor")
        // The context must be a FragmentActivity, or this cast throws.
        showPopWindow(context as FragmentActivity)
        callback(false, false, intent)
    }

    /**
     * 显示PopWindow
     */
    private fun showPopWindow(activity: FragmentActivity) {
        // 显示引导
        GuideManager.showGuide()
        // Services looked up here may be absent; the safe call skips a null service.
        val guideService = ServiceLocator2.getService(GuideService::class.java)
        guideService?.show(activity as Activity)

        if (FingerprintHelper.isGestureVerifyDisabled()) {
            val privacyService = ServiceLocator2.getService(PrivacyLockService::class.java)
            privacyService?.show(activity as Activity)
        }

        PopupTaskManager.getInstance().show(activity, "task")
    }

    /**
     * 空闲时加载PopWindow
     */
    private fun scheduleShowPopWindow(activity: FragmentActivity) {
        Looper.myQueue().addIdleHandler(
            MessageQueue.IdleHandler {
                showPopWindowOnIdle(activity)
                false
            }
        )
    }

    /**
     * 在空闲时显示PopWindow
     */
    private fun showPopWindowOnIdle(activity: FragmentActivity): Boolean {
        ServiceLocator2.getService(SearchHost::class.java)!!.open(activity as Activity, true)
        return false
    }
}
