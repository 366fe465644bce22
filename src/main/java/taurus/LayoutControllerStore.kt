/*
 * Hands out one layout controller per FragmentActivity and caches it in a static map keyed by the
 * activity's hash code. The lifecycle observer attached on creation gets a callback that drops
 * that entry. Any other context gets a fresh DefaultLayoutController, which is never cached.
 */
package taurus

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.teleconf.layout.LayoutControllerLifecycle

/**
 * 管理 Activity 布局配置变化
 *
 * 使用方式:
 *
 * ```
 * val controller = LayoutControllerStore.forContext(activity)
 * controller.onConfigurationChanged(newConfig)
 * controller.addLayoutChangeListener(listener)
 * controller.removeLayoutChangeListener(listener)
 * ```
 */
class LayoutControllerStore {
    companion object {
        private const val TAG = "LayoutControllerStore"
        /**
         * Entries hold their controllers, and through them the activities, until the lifecycle
         * callback calls removeController.
         */
        private val controllers = mutableMapOf<String, LayoutController>()

        @JvmStatic
        fun forContext(
            context: Context
        ): LayoutController {
            val activity = context as? FragmentActivity
            if (activity == null) {
                Logger6.log(TAG, "current activity invalid, use DefaultLayoutController")
                return DefaultLayoutController()
            }
            val key = activity.hashCode().toString()
            // getOrPut creates the controller and adds the observer only on the first call for a
            // key. Later calls return the same controller without adding another observer.
            return controllers.getOrPut(key) {
                val controller = ScaleLayoutController(activity)
                activity.lifecycle.addObserver(LayoutControllerLifecycle(activity, controller) { removeController(key) })
                controller
            }
        }

        private fun removeController(key: String) {
            controllers.remove(key)
        }
    }
}
