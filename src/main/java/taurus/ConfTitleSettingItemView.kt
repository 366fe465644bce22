/*
 * Shows the conference title as a single TextView row and restyles it when an item event carries
 * SettingItemResources.
 */
package taurus

import android.widget.TextView

class ConfTitleSettingItemView(private val confTitle: String?) : BaseInflatedView(),
    ItemEventListener {
    private lateinit var titleView: TextView
    private var initContext: InitContext? = null
    override fun inflate2(initContext: InitContext) {
        this.initContext = initContext
        super.inflate2(initContext)
        // The layout's root must be a TextView, or this cast throws.
        titleView = rootView as TextView
        if (confTitle != null) {
            titleView.text = confTitle
        }
    }

    override fun getLayoutId(): Int {
        return AppResources.LayoutIds.teleconf_layout_waiting_rooms_conf_title_setting
    }

    override fun onItemEvent(style: ItemEvent) {
        val itemStyle = style as? SettingItemResources
        if (itemStyle != null) {
            titleView.setTextColor(itemStyle.getTitleRes())
            // titleRes is applied as a color value; a zero summaryRes keeps the current
            // background.
            if (itemStyle.getSummaryRes() != 0) {
                rootView.setBackgroundColor(itemStyle.getSummaryRes())
            }
        }
    }
}
