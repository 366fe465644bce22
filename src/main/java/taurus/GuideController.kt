/*
 * Wraps one tooltip popup with a show strategy keyed by tag: showIfNeeded first asks the strategy,
 * then builds and shows the popup. markShown and markDismissed report the outcome back to the
 * strategy. Extras is an insertion-ordered map for arbitrary caller data.
 */
package taurus

import android.util.Log
import com.alibaba.android.teleconf.widget.guide.TeleToolTipPopup

class GuideController(private val tag: String?, private val guideShowStrategy: ShowStrategy, val popup: TeleToolTipPopup?) {
    private val extras: MutableMap<Any, Any> = LinkedHashMap()
    fun putExtra(key: Any, value: Any) {
        extras[key] = value
    }

    fun getExtra(key: Any): Any? {
        return extras[key]
    }

    fun markShown() {
        guideShowStrategy.recordShown(tag)
    }

    fun markDismissed() {
        guideShowStrategy.markDismissed(tag)
    }

    val isShowing: Boolean
        get() = popup?.isShowing() ?: false

    fun dismiss() {
        popup?.dismiss()
    }

    fun showIfNeeded(): Boolean {
        if (!guideShowStrategy.shouldShow(tag)) {
            return false
        }
        // Any throwable from building or showing is logged and turns into false. A null popup
        // skips both calls and still returns true.
        try {
            if (ConferenceFeatureFlags.isTipPopupLazyCreateView()) {
                popup?.buildPopup()
            }
            popup?.show()
            return true
        } catch (e: Throwable) {
            TeleLog.d(
                "NewerGuider",
                "[showIfNeed] error: " + Log.getStackTraceString(
                    e
                )
            )
        }
        return false
    }
}
