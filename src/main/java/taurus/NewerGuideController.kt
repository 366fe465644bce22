/*
 * Coordinates onboarding guides per activity so that only one guide is current at a time.
 * getInstance keeps one controller for each live FragmentActivity, keyed by its hash code and
 * removed on ON_DESTROY. For dead or non-activity contexts it returns a no-op controller.
 * requestNewGuider wraps each popup in a GuideController whose strategy checks context liveness,
 * the enabled flag and guide levels before delegating. Popup show and dismiss listeners keep
 * currentGuider pointing at the guide on screen, and showing a new guide dismisses the previous
 * one.
 */
package taurus

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup

/**
 * 新手引导控制类。
 */
open class NewerGuideController {
    /**
     * Set and cleared only by the popup listeners and by the destroy handler.
     */
    private var currentGuider: GuideController? = null
    private var enabled = true  // 默认都是开的


    companion object {
        /** 引导等级 */
        private const val levelKey = "new_guider_level"

        private const val TAG = "TeleNewerGuideController"
        /**
         * Static map whose entries live until their activity's ON_DESTROY removes them.
         */
        private val controllers = mutableMapOf<String, NewerGuideController>()

        @JvmStatic
        fun getInstance(context: Context?): NewerGuideController {
            val activity = context as? FragmentActivity
            return if (activity == null || !ActivityUtils.isActivityAlive(activity)) {
                TeleLog.log(TAG, "current activity was destroyed, use EmptyNewerGuideController")
                // 当前已经销毁的Activity不再返回有效值。
                EmptyNewerGuideController()
            } else {
                // Each activity instance gets its own controller, created on its first request.
                val key = activity.hashCode().toString()
                var controller = controllers[key]
                if (controller == null) {
                    // 在指定周期自动移除引用
                    activity.lifecycle.addObserver(object : GenericLifecycleObserver {
                        override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
                            if (event == Lifecycle.Event.ON_DESTROY) {
                                activity.lifecycle.removeObserver(this)
                                // Removing both the observer and the map entry on destroy, and
                                // clearing current, leaves no static reference to this controller.
                                controllers.remove(key)?.clearCurrent()
                            }
                        }
                    })
                    controller = NewerGuideController()
                    controllers[key] = controller
                }
                controller
            }
        }
    }


    open fun setEnabled(enable: Boolean) {
        enabled = enable
        // Disabling also dismisses the visible guide, while enabling re-shows nothing.
        if (!enabled) {
            currentGuider?.dismiss()
        }
    }

    /**
     * 关闭当前的引导。
     */
    open fun dismissCurrent() {
        currentGuider?.dismiss()
    }

    private fun clearCurrent() {
        currentGuider = null
    }

    /**
     * 请求一个引导控制器。
     */
    @JvmOverloads
    open fun requestNewGuider(
            popup: TeleToolTipPopup?,
            level: Int,
            key: String?,
            tipShowStrategy: ShowStrategy = CountShowStrategy(),
    ): GuideController {
        val guider = GuideController(key, GuideShowStrategy(popup, this, level, tipShowStrategy), popup)
        // This literal equals levelKey, which GuideShowStrategy reads back to compare levels.
        guider.putExtra("new_guider_level", level)
        guider.popup?.addDismissListener {
            val current = currentGuider
            // Clears only if this guider is still current, so a late dismiss of a replaced guide
            // does not clear its successor.
            if (current == guider) {
                currentGuider = null
            }
        }
        guider.popup?.addShowListener {
            val c = currentGuider
            // Showing a guide dismisses any other current guide regardless of level, because level
            // filtering already happened in shouldShow.
            if (c != guider) {
                c?.dismiss()
            }
            currentGuider = guider
        }
        return guider
    }

    /**
     * 新手引导展示策略。
     */
    class GuideShowStrategy(private val popup: TeleToolTipPopup?, private val controller: NewerGuideController, private val level: Int, private val delegate: ShowStrategy) : ShowStrategy {
        override fun shouldShow(key: String?): Boolean {
            if (!ActivityUtils.isContextAlive(popup?.context)) {
                return false
            }
            // 控制器已经禁用了引导
            if (!controller.enabled) {
                return false
            }
            // 当前有引导正在显示时，等级更低的引导不再显示
            val currentGuider = controller.currentGuider
            // Example: while a level 2 guide is showing, a level 1 request is refused and level 2
            // or 3 goes on to the delegate. A missing level reads as -1, so any non-negative level
            // passes.
            if (currentGuider != null && currentGuider.isShowing) {
                val currentLevel = controller.currentGuider?.getExtra(levelKey) as? Int ?: -1
                if (level < currentLevel) {
                    return false
                }
            }
            return delegate.shouldShow(key)
        }
        override fun recordShown(key: String?) {
            delegate.recordShown(key)
        }
        override fun markDismissed(key: String?) {
            delegate.markDismissed(key)
        }
    }

    /**
     * 空的引导控制器。
     */
    private class EmptyNewerGuideController : NewerGuideController() {
        /**
         * Guides from a dead activity never show, and no listeners are attached, so currentGuider
         * stays null.
         */
        override fun requestNewGuider(popup: TeleToolTipPopup?, level: Int, key: String?, showStrategy: ShowStrategy): GuideController {
            return GuideController(key, NoOpShowStrategy(), popup)
        }
        override fun dismissCurrent() {
        }
        override fun setEnabled(enable: Boolean) {
        }

        class NoOpShowStrategy : ShowStrategy {
            override fun shouldShow(key: String?): Boolean {
                return false
            }
            override fun recordShown(key: String?) {}
            override fun markDismissed(key: String?) {}
        }
    }
}
