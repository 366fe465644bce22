/*
 * Hands out one split controller per FragmentActivity, cached by the activity's hash code and
 * dropped when the activity is destroyed; any other context gets a new no-op controller on each
 * call, and that controller is never cached.
 */
package taurus

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * [WindowSplitController] 缓存池
 *
 */
class WindowSplitStore {

    companion object {
        private const val TAG = "WindowSplitStore"

        /**
         * Keyed by the activity's hashCode as a string; each entry lives until that activity's
         * ON_DESTROY.
         */
        private val controllers = mutableMapOf<String, WindowSplitController>()

        /**
         * 获取当前页面的分屏控制器，不存在时创建并缓存
         */
        @JvmStatic
        fun getController(context: Context): WindowSplitController {
            val current = context as? FragmentActivity ?: run {
                Logger6.a(TAG, "current activity invalid, use DefaultSplitController, isPad=${DeviceUtils.isPad()}")
                return DefaultWindowSplitController()
            }
            val key = current.hashCode().toString()
            var controller = controllers[key]
            if (controller == null) {
                controller = MagicWindowSplitController(current)
                // The observer is added before the controller is cached. On ON_DESTROY it removes
                // the entry and releases the controller, which unregisters its layout listener and
                // clears its listeners.
                current.lifecycle.addObserver(
                    object : LifecycleEventObserver {
                        override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
                            when (event) {
                                Lifecycle.Event.ON_DESTROY -> {
                                    // 释放时，移除窗口管理，取消监听
                                    controllers.remove(key)?.release()
                                }
                                else -> {}
                            }
                        }
                    }
                )
                controllers[key] = controller
            }
            return controller
        }

        /**
         * Inherits every default of WindowSplitController: Unknown status and no-op methods.
         */
        private class DefaultWindowSplitController : WindowSplitController
    }
}
