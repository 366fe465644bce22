/*
 * Decides at launch whether to show the splash fragment, holding the start-up chain until the
 * splash finishes. The timestamp and the per-run flag live in the companion object, so all
 * instances share them for the life of the process. The disabled and frequency checks resume the
 * chain without further work. The later skip paths first start the remote config load. When the
 * splash is shown, SplashCallback restores the orientation, starts the load and resumes the chain.
 */
package taurus

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.alibaba.taurus.home.splash.TaurusSplashFragment

/**
 * Splash 启动处理器
 *
 * 负责管理应用启动时的 Splash 页面展示逻辑。
 *
 * - 距上次记录时间未超过 dataInterval 时跳过展示并更新时间戳
 * - 每次运行最多展示一次
 * - 展示前记录屏幕方向，完成后恢复
 */
class SplashProcessor : IntentProcessor {

    companion object {
        private const val TAG = "SplashProcessor"

        /** 上一次记录的时间戳（用于频率控制）。 */
        private var lastSplashTime: Long = 0

        /** 为 true 时本次运行仍可展示 Splash。 */
        private var splashShown: Boolean = true

        /** 设置上一次记录的时间戳。 */
        fun setLastSplashTime(time: Long) {
            this.lastSplashTime = time
        }

        /** 设置本次运行是否仍可展示 Splash。 */
        fun setSplashShown(shown: Boolean) {
            this.splashShown = shown
        }

        /** 本次运行是否仍可展示 Splash。 */
        fun isSplashShown(): Boolean = splashShown

        /** 获取上一次记录的时间戳。 */
        fun getLastSplashTime(): Long = lastSplashTime
    }

    override fun getTag(): String = TAG

    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun getHookPoint(): String = "onCreateBlock"

    override fun process(
        context: Context,
        intent: Intent,
        callback: (Boolean, Boolean, Intent) -> Unit
    ) {
        // BootScreen 禁用检测
        if (BootScreenConfig.getInstance().isDisabled()) {
            // A disabled boot screen resumes the chain at once, without starting the remote config
            // load.
            callback(false, false, intent)
            return
        }

        // 频率控制：间隔未到时不展示
        val frequencyElapsed = System.currentTimeMillis() - lastSplashTime
        // With the default timestamp of 0, the elapsed time is huge, so this check passes. If the
        // interval is 60000 ms and the last record was 20000 ms ago, 20000 < 60000 skips the
        // splash and moves the record to now, so each skipped launch restarts the wait.
        if (frequencyElapsed < BootScreenConfig.getInstance().getDataInterval()) {
            // 更新时间戳，不展示 Splash
            lastSplashTime = System.currentTimeMillis()
            callback(false, false, intent)
            return
        }

        // 计算当前服务器时间（用于时间范围匹配）
        val now =
                System.currentTimeMillis() - GatewayInfo.getInstance().getServerTimeOffset()

        // 查找命中的计划：必须位于 FragmentActivity 上下文（用于 TaurusSplashFragment）
        val target =
                if (context is FragmentActivity) SplashManager.findTargetPlan(
                        context,
                        now
                )
                else null
        // The plan was looked up with local time minus the server offset; with an offset of 5000
        // ms, plans are matched against a time 5 s earlier. A context that is not a
        // FragmentActivity stores a null plan.
        SplashManager.setCurrentPlan(target)

        // 展示条件：Fragment 上下文 + 本次运行仍可展示 + 有当前计划 + 已启用 + 登录有效
        if (context !is FragmentActivity
                        || !splashShown
                        || SplashManager.getCurrentPlan() == null
                        || !SplashManager.isEnabled()
                        || !LoginManager.getInstance().isLoginStateValid()
        ) {
            // Clearing the flag means no later process call in this run can show the splash.
            splashShown = false
            // 不展示时直接启动远程配置拉取
            SplashCacheManager.startRemoteConfigLoad()
            callback(false, false, intent)
            return
        }

        val fragmentActivity = context as FragmentActivity
        val originalOrientation = fragmentActivity.requestedOrientation

        // 创建 SplashFragment 并展示
        val fragment = TaurusSplashFragment()
        // Cleared before showing, so the splash is shown at most once per run even if showing
        // fails below.
        splashShown = false

        // 设置完成回调：展示结束后恢复方向、启动远程配置拉取并继续流程
        fragment.setOnSplashFinishListener(SplashCallback(context, originalOrientation, callback, intent))

        // showNow commits synchronously. If it throws, for example after the activity state has
        // been saved, the fragment is added with commitAllowingStateLoss instead, and the chain
        // still waits for the finish listener.
        try {
            fragment.showNow(
                    (context as FragmentActivity).supportFragmentManager,
                    "TaurusSplashFragment"
            )
        } catch (e: Exception) {
            // Fragment 展示失败，降级为允许状态丢失的提交
            if (fragmentActivity.supportFragmentManager != null) {
                val transaction = fragmentActivity.supportFragmentManager.beginTransaction()
                transaction.add(fragment, "TaurusSplashFragment")
                transaction.commitAllowingStateLoss()
            } else {
                splashShown = false
                // 即使展示失败，也启动远程配置拉取
                SplashCacheManager.startRemoteConfigLoad()
                callback(false, false, intent)
            }
        }
    }

    /**
     * Splash 展示结束回调
     */
    private class SplashCallback(
        private val context: Context,
        private val requestedOrientation: Int,
        private val callback: (Boolean, Boolean, Intent) -> Unit,
        private val intent: Intent
    ) : TaurusSplashFragment.OnSplashFinishListener {
        /**
         * When the splash was shown, this listener resumes the chain. The context cast holds
         * because process only reaches this point with a FragmentActivity.
         */
        override fun onSplashFinished() {
            // 恢复原始屏幕方向
            (this.context as FragmentActivity).setRequestedOrientation(this.requestedOrientation)
            // Splash 完成后才启动远程配置拉取
            SplashCacheManager.startRemoteConfigLoad()
            // Splash 展示完成，继续后续启动流程
            this.callback(false, false, this.intent)
        }
    }
}
