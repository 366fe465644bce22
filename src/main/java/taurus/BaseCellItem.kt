/*
 * Base for icon-and-title cells. inflate binds the shared child views, and each
 * SettingItemResources item event restyles them. Any item event also sets the cell to 68dp tall
 * when the footnote is showing.
 */
package taurus

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView

abstract class BaseCellItem : BaseSettingItem(), ItemEventListener {
    protected lateinit var iconView: IconFontTextView
    protected lateinit var titleView: TextView
    protected lateinit var footnoteView: TextView
    protected lateinit var dividerView: View
    protected lateinit var redDotView: ImageView
    protected lateinit var cellView: View

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        this.iconView = rootView.findViewById(R.id.icon)
        this.titleView = rootView.findViewById(R.id.title)
        this.footnoteView = rootView.findViewById(R.id.footnote)
        this.dividerView = rootView.findViewById(R.id.divider)
        this.redDotView = rootView.findViewById(R.id.reddot)
        this.cellView = rootView.findViewById(R.id.cell_container)
    }

    /**
     * Each getter is applied exactly as written: getLayoutId is the icon colour, getTitleRes the
     * title colour, getIconRes the footnote colour, and isEnabled shows or hides the divider.
     */
    override fun onItemEvent(ev: ItemEvent) {
        val settingItemResources = ev as? SettingItemResources
        if (settingItemResources != null) {
            iconView.visibility = if (settingItemResources.isVisible()) View.VISIBLE else View.GONE
            iconView.setTextColor(settingItemResources.getLayoutId())
            titleView.setTextColor(settingItemResources.getTitleRes())
            footnoteView.setTextColor(settingItemResources.getIconRes())
            dividerView.visibility = if (settingItemResources.isEnabled()) View.VISIBLE else View.GONE
            // A value of zero keeps the current background.
            if (settingItemResources.getSummaryRes() != 0) {
                rootView.setBackgroundColor(settingItemResources.getSummaryRes())
            }
        }
        // Runs for every item event, not only style events. The height is changed only if
        // layoutParams already exists, and it is not reset here when the footnote later hides.
        if (footnoteView.visibility == View.VISIBLE) {
            cellView.layoutParams?.apply {
                height = ActivityUtils.dip2px(activity, 68F)
            }
        }
    }
}
