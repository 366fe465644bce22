/*
 * Shows three theme rows and keeps only the preferred one checked. Each row carries its theme name
 * as a view tag. onViewCreated checks the row whose tag equals ThemeManager.getPreferredTheme()
 * and styles all rows once. A row click rechecks by that tag and passes it to
 * ThemeManager.applyThemeAndSync with the current session, while the close control only notifies
 * the ThemeCloseListener.
 */
package com.alibaba.android.teleconf.mozi.fragment

import android.os.Bundle
import android.view.View
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.dingtalkui.grouplist.DtCommonListItemView
import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.AppResources4
import taurus.ConfEngine
import taurus.TeleThemeProvider
import taurus.ThemeManager

class TeleConfThemeFragment : DingtalkBaseFragment(), View.OnClickListener {
    /**
     * The tags are the theme names compared in updateSelection and passed on in onClick; a row
     * missing from the layout stays as a null entry that is skipped.
     */
    private val itemList by lazy {
        arrayListOf(
                mFragmentView?.findViewById<DtCommonListItemView>(AppResources4.ViewIds.tele_conf_theme_follow_app)
                        ?.apply { tag = "app" },
                mFragmentView?.findViewById<DtCommonListItemView>(AppResources4.ViewIds.tele_conf_theme_light)
                        ?.apply { tag = "light" },
                mFragmentView?.findViewById<DtCommonListItemView>(AppResources4.ViewIds.tele_conf_theme_dark)
                        ?.apply { tag = "dark" }
        )
    }

    private val closeView by lazy { mFragmentView?.findViewById<View>(AppResources4.ViewIds.fl_conf_dialog_close) }
    private var confSession: IConfSession? = null
    private var closeListener: ThemeCloseListener? = null

    fun setCloseListener(listener: ThemeCloseListener): TeleConfThemeFragment {
        closeListener = listener
        return this
    }

    override fun getLayoutId(): Int {
        return AppResources4.LayoutIds.fragment_tele_video_conf_theme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        confSession = ConfEngine.getInstance().currentSession

        closeView?.setOnClickListener(this)

        val theme = ThemeManager.getPreferredTheme()
        updateSelection(theme, true)
    }

    /**
     * If theme matches none of the tags, every row ends up unchecked. style is true only on the
     * first call, so listeners and colors are set once.
     */
    private fun updateSelection(theme: String, style: Boolean) {
        itemList.forEach {
            if (it != null) {
                val tag = it.tag
                it.setSelectorChecked(tag is String && tag == theme)
                if (style) {
                    styleListItem(it)
                }
            }
        }
    }

    private fun styleListItem(view: DtCommonListItemView) {
        view.setBackgroundResource(AppResources4.Drawables.tele_ui_bg_shape_member_mute_control_cell)
        view.titleMain.setTextColor(
                TeleThemeProvider.getThemeColor(context, AppResources4.TeleAttrs.tele_ui_attr_common_level1_base, android.R.color.white)
        )
        view.setOnClickListener(this)
        view.selectView.setOnClickListener(null)
        view.selectView.isClickable = false
        view.endDivider.setBackgroundColor(
                TeleThemeProvider.getThemeColor(context, AppResources4.TeleAttrs.tele_ui_attr_line_hard_color, android.R.color.black)
        )
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        val id = v.id
        if (id == AppResources4.ViewIds.fl_conf_dialog_close) {
            closeListener?.onClose()
        } else {
            // Any clicked view with a String tag is treated as a theme row; the close view is
            // handled first, so its tag is never read.
            val tag = v.tag
            if (tag is String) {
                updateSelection(tag, false)
                ThemeManager.applyThemeAndSync(context, confSession, tag)
            }
        }
    }

    interface ThemeCloseListener {
        fun onClose()
    }
}
