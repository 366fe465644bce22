/*
 * Pushes updated item data from a PopupItemProvider into one SettingItemView. bind drops null data
 * and makes sure the update runs on the UI thread. applyItem skips the update when a
 * lifecycle-owning context is below CREATED. Only non-null text fields overwrite the view, so a
 * null title keeps the current one.
 */
package taurus

import android.content.Context
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.alibaba.dinggov.ui.components.SettingItemView
import com.alibaba.dinggov.util.ThreadPool

class SettingItemViewContext(
    private val context: Context,
    private val settingItemView: SettingItemView
) : PopupItemProvider.Listener {

    companion object {
        private const val TAG = "SettingItemViewContext"
    }

    override fun getContext(): Context {
        return this.context
    }

    override fun bind(data: PopupItemProvider.ItemInfo?) {
        if (data == null) {
            Logger13.warn(TAG, "vo == null, skip!")
            return
        }

        if (ThreadPool.isUiThread()) {
            applyItem(data)
        } else {
            // Views may only be changed on the UI thread, so binds from other threads are posted
            // to its handler.
            ThreadPool.getUiHandler().post { applyItem(data) }
        }
    }

    private fun applyItem(data: PopupItemProvider.ItemInfo) {
        if (this.context is LifecycleOwner) {
            val lifecycle = (this.context as LifecycleOwner).lifecycle
            // DESTROYED and INITIALIZED are below CREATED, so views of a finished or
            // not-yet-created screen are left untouched.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                Logger13.warn(TAG, "context lifecycle is not at least created, skip!")
                return
            }
        }
        if (data.visible) {
            settingItemView.visibility = View.VISIBLE
        } else {
            settingItemView.visibility = View.GONE
        }
        if (data.title != null) {
            settingItemView.setTextTitlePrimary(data.title)
        }
        if (data.subtitle != null) {
            settingItemView.setTextTitleSecondary(data.subtitle)
        }
        if (data.description != null) {
            settingItemView.setTextExplain(data.description)
        }
        // The row click listener is always replaced, even when the new one is null.
        settingItemView.setOnClickListener(data.clickListener)

        // Only toggle items carry a checked state and a separate listener for the switch.
        if (data is PopupItemProvider.ClickableItem) {
            settingItemView.setBtnChecked(data.enabled)
            settingItemView.setBtnOnClickListener(data.clickListener2)
        }
    }

}
