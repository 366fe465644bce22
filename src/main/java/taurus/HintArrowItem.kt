/*
 * Navigation cell that adds a hint text and an arrow icon to the shared cell views. Both are bound
 * from the nav layout during inflate.
 */
package taurus

import android.widget.TextView
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView

internal abstract class HintArrowItem : BaseCellItem() {
    protected lateinit var mHintView: TextView
    protected lateinit var mArrowView: IconFontTextView

    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)
        mHintView = rootView.findViewById(R.id.hint);
        mArrowView = rootView.findViewById(R.id.arrow)
    }

    override val layoutId: Int get() = R.layout.teleconf_layout_mozi_video_conf_setting_nav

    /**
     * Base styling and footnote sizing run first. Then the hint takes the style's desc colour;
     * events that are not a SettingItemResources stop here.
     */
    override fun onItemEvent(ev: ItemEvent) {
        super.onItemEvent(ev)
        val style = ev as? SettingItemResources ?: return
        mHintView.setTextColor(style.getDescRes())
    }
}
