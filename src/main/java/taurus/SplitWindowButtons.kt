/*
 * Binds text buttons to the window split controller of their context, so that each button's label
 * and visibility follow the split status and a click toggles that status. `bind` stores one
 * listener per view in a shared map and registers it with the controller. `unbind` must get the
 * same view so that listener can be found and removed. While the feature flag is off, both calls
 * return at once.
 */
package taurus

import android.view.View
import android.widget.TextView
import com.alibaba.android.teleconf.split.WindowSplitStatus
import taurus.WindowSplitController.WindowSplitListener

/**
 * 窗口分屏按钮
 * - 点击窗口分屏按钮后，会触发窗口分屏状态变化，并通过 WindowSplitListener 回调通知。
 */
class SplitWindowButtons {
    companion object SplitButtonBinder {

        /**
         * Evaluated once, on first use, and kept for the life of the process, so a later change in
         * the setting does not affect binding.
         */
        private val featureEnabled: Boolean by lazy {
            ConferenceFeatureFlags.isEnableActivityEmbeddingSplit()
        }

        // 按钮与其分屏状态监听器的对应关系，解绑时用于移除监听
        private val listeners: MutableMap<View, WindowSplitListener> = mutableMapOf()

        @JvmStatic
        fun bind(buttonView: TextView) {
            if (!featureEnabled) return
            val context = buttonView.context
            val controller = WindowSplitStore.getController(context)
            val listener = object : WindowSplitListener {
                override fun onStatusChanged(status: WindowSplitStatus) {
                    updateIcon(buttonView)
                }
            }
            // Binding the same view twice replaces this entry and removes the listener of the
            // earlier bind, so `unbind` has only the latest one to remove.
            listeners.put(buttonView, listener)?.let { controller.removeListener(it) }
            controller.addListener(listener)
            // Sets the label and visibility now, without waiting for the first status change.
            updateIcon(buttonView)
            buttonView.setOnClickListener {
                // The controller is looked up again from the view's context at click time rather
                // than reused from bind.
                val context = buttonView.context
                val controller = WindowSplitStore.getController(context)
                controller.toggleStatus()
            }
        }

        @JvmStatic
        fun unbind(buttonView: View) {
            if (!featureEnabled) return
            // Views that were never bound have no entry and are ignored.
            val listener = listeners[buttonView]
            if (listener != null) {
                val context = buttonView.context
                WindowSplitStore.getController(context).removeListener(listener)
                listeners.remove(buttonView)
            }
        }

        @JvmStatic
        private fun updateIcon(buttonView: TextView) {
            val controller = WindowSplitStore.getController(buttonView.context)
            val status = controller.status
            // Split shows the fullscreen label and Fill shows the multiple label; any other status
            // hides the button with GONE, so it takes no layout space.
            var show = true
            when (status) {
                WindowSplitStatus.Split -> {
                    buttonView.text = getString(AppResources.StringIds.TL_fullscreen_24)
                }
                WindowSplitStatus.Fill -> {
                    buttonView.text = getString(AppResources.StringIds.TL_multiple_24)
                }
                else -> {
                    show = false
                }
            }
            buttonView.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
