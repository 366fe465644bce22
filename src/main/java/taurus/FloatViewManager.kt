/*
 * Shows at most one floating performance panel and removes it again. Show returns early if the
 * panel is already shown, if there is no context, or if the permission check reports that no check
 * is needed. Hide clears all state, so a later show builds a fresh view.
 */
package taurus

import com.alibaba.android.teleconf.mozi.view.TeleCommonFloatView
import com.alibaba.doraemon.Doraemon

object FloatViewManager {
    private var floatView: TeleCommonFloatView? = null
    private var shown = false

    fun show() {
        if (shown) return
        val context = Doraemon.getContext() ?: return
        if (!TelePermissionCheckUtil.isTelePermissionCheckNeeded(context)) return
        val view = TeleCommonFloatView(context)
        view.addView(PerformanceInfoView(context, view).getRootLayout())
        floatView = view
        view.show()
        shown = true
    }

    fun hide() {
        floatView?.hide()
        floatView = null
        shown = false
    }
}
