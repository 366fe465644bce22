/*
 * Binds one account-setting item model onto a SettingItemView; SettingItemsBuilder hands this
 * context to an extension through onCreateViewContext. Updates may come from any thread, so bind
 * hops to the main thread when needed. The apply step then drops the update if the hosting
 * activity's lifecycle is below CREATED, so an update after destruction changes nothing.
 */
package taurus

import android.app.Activity
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.dingtalk.extension.action.ViewContext
import com.alibaba.android.dingtalk.extension.action.ViewObject
import com.alibaba.dinggov.ui.components.SettingItemView
import com.alibaba.dinggov.util.ThreadPool

class AccountSettingViewContext(context: Activity, private val settingItemView: SettingItemView) : ViewContext() {

    private val context: Activity

    init {
        this.context = context
    }

    companion object {
        private const val TAG = "AccountSettingItemViewContext"
    }

    override fun updateView(viewObject: ViewObject?) {
        // The cast assumes the extension sends an AccountSettingItemModel; any other ViewObject
        // type throws ClassCastException.
        bind(viewObject as AccountSettingExt.AccountSettingItemModel?)
    }

    override fun getContext(): Activity {
        return this.context
    }

    fun bind(item: AccountSettingExt.AccountSettingItemModel?) {
        // A null model is logged and ignored, and the view keeps its current state.
        item ?: run {
            Logger7.debug(TAG, "vo == null, skip!")
            return
        }

        if (ThreadPool.isMainThread()) {
            applyViewObject(item)
        } else {
            ThreadPool.mainHandler().post { applyViewObject(item) }
        }
    }

    private fun applyViewObject(item: AccountSettingExt.AccountSettingItemModel){
            val context = this.context
            if (context is LifecycleOwner) {
                val lifecycle = (context as LifecycleOwner).lifecycle
                // A destroyed activity reports DESTROYED, which is below CREATED. Activities that
                // are not LifecycleOwners skip this check.
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    Logger7.debug(TAG, "context lifecycle is not at least created, skip!")
                    return
                }
            }
            if (item.visible) {
                settingItemView.visibility = View.VISIBLE
            } else {
                settingItemView.visibility = View.GONE
            }
            // A null title leaves the current text in place rather than clearing it.
            if (item.titlePrimary != null) {
                settingItemView.setTextTitlePrimary(item.titlePrimary)
            }
            if (item.titleSecondary != null) {
                settingItemView.setTextTitleSecondary(item.titleSecondary)
            }
            settingItemView.setOnClickListener(item.onClickListener)
    }
}
