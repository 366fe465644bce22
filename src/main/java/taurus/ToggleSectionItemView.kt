/*
 * Section header row whose optional text is set once in inflate. Its visibility is decided again
 * on every session event by an optional VisibilityCondition supplied from outside.
 */
package taurus

import android.view.View
import android.widget.TextView

class ToggleSectionItemView(
    private val textResId: Int, private val visibilityCondition: VisibilityCondition?
) : BaseSettingItem() {

    override fun getLayoutId(): Int = AppResources4.LayoutIds.teleconf_layout_mozi_video_conf_running_section

    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)

        // A resource id of 0 keeps the text the layout already has. Any other id requires the
        // layout root to be a TextView.
        if (textResId != 0) {
            (rootView as TextView).text = StringResolver.getString(textResId)
        }
    }

    /**
     * 根据外部条件控制是否显示
     */
    override fun onSessionEvent(event: ItemMarker) {
        super.onSessionEvent(event)
        // A null condition counts as visible, and only a condition that returns false hides the
        // row. Example: null gives VISIBLE; false gives GONE.
        this.rootView.visibility = if (visibilityCondition?.isVisible() != false)
            View.VISIBLE
        else
            View.GONE
    }

    /**
     * Implemented by callers to decide, on each session event, whether the section header shows.
     */
    fun interface VisibilityCondition {
        fun isVisible(): Boolean
    }
}
