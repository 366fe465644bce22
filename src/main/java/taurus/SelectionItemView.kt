/*
 * Presents one selectable setting row with a title, a subtitle, an optional title icon and a
 * checkbox, built from the selection layout. inflate2 looks up every child view, so the setters
 * must run after it. Before that, the lateinit fields throw UninitializedPropertyAccessException.
 * Code outside this class can read the checkbox, but only this class can assign it.
 */
package taurus

import android.view.View
import android.widget.TextView
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.android.dingtalkui.widget.checkbox.DtIconfontCheckbox

class SelectionItemView : BaseSettingItem() {


    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var titleIconView: IconFontTextView
    lateinit var checkbox: DtIconfontCheckbox
        private set
    private lateinit var initContext: InitContext

    override fun getLayoutId(): Int {
        return LayoutIds.teleconf_layout_mozi_video_conf_setting_selection
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)

        this.initContext = initContext

        rootView.let {
            titleView = it.findViewById(R.id.selection_title)
            subtitleView = it.findViewById(R.id.selection_subtitle)
            titleIconView = it.findViewById(R.id.selection_title_icon)

            checkbox = it.findViewById(R.id.selection_checkbox)
            // Clears any click listener on the checkbox, so this class handles no checkbox clicks
            // of its own.
            checkbox.setOnClickListener(null)
        }
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setSubtitle(subtitle: String) {
        subtitleView.text = subtitle
    }

    fun setTitleIcon(titleIcon: String) {
        titleIconView.text = titleIcon
        // The icon starts with whatever visibility the layout gives it. This call shows it, and
        // nothing in this class hides it again.
        titleIconView.visibility = View.VISIBLE
    }

    fun setHighlighted(highlighted: Boolean) {
        // A highlighted row paints the title and subtitle in the same level3 theme color.
        // Otherwise the title uses level1 and the subtitle level2, each with its own fallback
        // color resource.
        if (highlighted) {
            val highlightedColor = TeleThemeProvider.getThemeColor(titleView.context,
                    TeleAttrs.tele_ui_attr_common_level3_base,
                    R.color.final_dark_common_level4_base_color)
            titleView.setTextColor(highlightedColor)
            subtitleView.setTextColor(highlightedColor)
        } else {
            titleView.setTextColor(TeleThemeProvider.getThemeColor(titleView.context,
                    TeleAttrs.tele_ui_attr_common_level1_base,
                    R.color.final_common_level1_base_color))

            subtitleView.setTextColor(TeleThemeProvider.getThemeColor(titleView.context,
                    TeleAttrs.tele_ui_attr_common_level2_base,
                    R.color.final_common_level3_base_color))
        }
    }
}
