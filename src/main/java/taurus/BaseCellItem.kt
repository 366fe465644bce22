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

internal abstract class BaseCellItem : BaseSettingItem(), ItemEventListener {
    protected lateinit var mIconView: IconFontTextView
    protected lateinit var mTitleView: TextView
    protected lateinit var mFootnoteView: TextView
    protected lateinit var mDividerView: View
    protected lateinit var mRedDotView: ImageView
    protected lateinit var mCellView: View

    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)
        this.mIconView = rootView.findViewById(R.id.icon)
        this.mTitleView = rootView.findViewById(R.id.title)
        this.mFootnoteView = rootView.findViewById(R.id.footnote)
        this.mDividerView = rootView.findViewById(R.id.divider)
        this.mRedDotView = rootView.findViewById(R.id.reddot)
        this.mCellView = rootView.findViewById(R.id.cell_container)
    }

    /**
     * Each getter is applied exactly as written: getLayoutId is the icon colour, getTitleRes the
     * title colour, getIconRes the footnote colour, and isEnabled shows or hides the divider.
     */
    override fun onItemEvent(ev: ItemEvent) {
        val settingItemResources = ev as? SettingItemResources
        if (settingItemResources != null) {
            mIconView.visibility = if (settingItemResources.isVisible()) View.VISIBLE else View.GONE
            mIconView.setTextColor(settingItemResources.getLayoutId())
            mTitleView.setTextColor(settingItemResources.getTitleRes())
            mFootnoteView.setTextColor(settingItemResources.getIconRes())
            mDividerView.visibility = if (settingItemResources.isEnabled()) View.VISIBLE else View.GONE
            // A value of zero keeps the current background.
            if (settingItemResources.getSummaryRes() != 0) {
                rootView.setBackgroundColor(settingItemResources.getSummaryRes())
            }
        }
        // Runs for every item event, not only style events. The height is changed only if
        // layoutParams already exists, and it is not reset here when the footnote later hides.
        if (mFootnoteView.visibility == View.VISIBLE) {
            mCellView.layoutParams?.apply {
                height = ActivityUtils.dip2px(activity, 68F)
            }
        }
    }
}
