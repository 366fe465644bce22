/*
 * Switches a tablet into landscape once per user. The work waits until the main thread's message
 * queue is idle, so it runs after the current launch work. process only queues the job and reports
 * (false, false, intent) at once. The queued job reads a per-user flag from the account database
 * and clears it after applying landscape.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.MessageQueue
import androidx.fragment.app.FragmentActivity
import com.alibaba.dinggov.util.DeviceUtil
import com.alibaba.taurus.activity.HomeActivity

/**
 * PAD横屏处理器
 */
class PadLandModeProcessor : IntentProcessor {

    override fun getTag(): String = "PadLandModeProcessor"

    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun getHookPoint(): String = "onlyOnCreate"

    override fun process(
        context: Context,
        intent: Intent,
        callback: (Boolean, Boolean, Intent) -> Unit
    ) {
        TaurusLogger4.debug(getTag(), "PadLandModeProcessor")
        // Precondition: the context must be a FragmentActivity, or this cast throws.
        postLandModeSwitch(context as FragmentActivity)
        callback(false, false, intent)
    }

    /**
     * 靠后设置PAD横屏处理
     */
    private fun postLandModeSwitch(activity: FragmentActivity) {
        Looper.myQueue().addIdleHandler(
            MessageQueue.IdleHandler {
                // PAD横屏处理
                applyLandMode(activity)
                // Returning false removes this idle handler after its first run, so each process
                // call triggers at most one attempt.
                false
            }
        )
    }

    /**
     * PAD横屏处理
     */
    private fun applyLandMode(activity: FragmentActivity): Boolean {
        val accountManager = ServiceLocator2.getService(AccountManager::class.java)!!
        val pref =
                accountManager.openDatabase(
                        AccountConfig.DatabaseConfigBuilder().build()
                )
        val userId = LoginManager.getInstance().getUserId()
        // The key ends with the user id; for user 42 it reads taurus_setting_land_mode42. An
        // absent key defaults to true, so a user without the key gets the switch once.
        val isFirstLaunchAfterInstall = pref.getBoolean("taurus_setting_land_mode" + userId, true)
        if (DeviceUtil.isPad(activity) && isFirstLaunchAfterInstall) {
            // 设置为横屏模式
            ScreenUtils.notifyLandMode(true)
            // 设置方向
            ScreenUtils.setScreenOrientation(activity, true)

            // Only HomeActivity gets the extra orientation call, after ScreenUtils has set the
            // orientation.
            if (activity is HomeActivity) {
                activity.setActivityOrientationNew(activity as Activity)
            }

            // 只处理一次，切换为false
            pref.putBoolean("taurus_setting_land_mode" + userId, false)
        }
        return false
    }
}
