/*
 * Navigation cell that adds a hint text and an arrow icon to the shared cell views. Both are bound
 * from the nav layout during inflate.
 */
package taurus

import android.widget.TextView
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView

abstract class HintArrowItem : BaseCellItem() {
    protected lateinit var hintView: TextView
    protected lateinit var arrowView: IconFontTextView

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        hintView = rootView.findViewById(R.id.hint);
        arrowView = rootView.findViewById(R.id.arrow)
    }

    override fun getLayoutId(): Int = R.layout.teleconf_layout_mozi_video_conf_setting_nav

    /**
     * Base styling and footnote sizing run first. Then the hint takes the style's desc colour;
     * events that are not a SettingItemResources stop here.
     */
    override fun onItemEvent(ev: ItemEvent) {
        super.onItemEvent(ev)
        val style = ev as? SettingItemResources ?: return
        hintView.setTextColor(style.getDescRes())
    }
}
