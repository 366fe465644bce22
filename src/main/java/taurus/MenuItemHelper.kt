/*
 * Shared helpers for menu items. bindViews fills and colors an icon and a label from ConfMenuItem,
 * and canShow decides whether a menu of a given show type may appear for a session.
 */
package taurus

import android.content.Context
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.panel.DeviceMode
import com.alibaba.android.teleconf.mozi.panel.control.common.MenuShowType

class MenuItemHelper {

    companion object {

        @JvmStatic
        fun bindViews(context: Context?, iconView: TextView?, labelView: TextView?, data: ConfMenuItem) {
            // When data.visible is false, both label and icon take enabledColor; otherwise the
            // label takes disabledColor and the icon takes iconColor.
            val disabledColor = TeleThemeProvider.getThemeColor(
                context,
                R.attr.tele_ui_attr_common_level2_base,
                R.color.tele_ui_common_level2_base_dark
            )
            val enabledColor = TeleThemeProvider.getThemeColor(
                context,
                R.attr.tele_ui_attr_common_level4_base,
                R.color.ui_common_level4_base_color
            )
            labelView?.text = data.subtitle
            labelView?.setTextColor(
                if (!data.visible) enabledColor else disabledColor
            )
            // Any nonzero data.color ends up as iconColor. The first check keeps positive values,
            // and the second also takes negative ones such as opaque ARGB ints, so the theme color
            // is used only when data.color is 0.
            var iconColor = if (data.color > 0) data.color
            else TeleThemeProvider.getThemeColor(
                context,
                R.attr.tele_ui_attr_action_icon_color,
                R.color.tele_ui_action_icon_color_dark
            )
            if (data.color != 0) {
                iconColor = data.color
            }
            iconView?.text = data.title
            iconView?.setTextColor(
                if (!data.visible) enabledColor else iconColor
            )
        }

        @JvmStatic
        fun canShow(session: IConfSession?, showType: MenuShowType): Boolean {
            if (showType != MenuShowType.BOTTOM) return false
            val configCopy = ConfMenuManager.getInstance(session) ?: return false
            return configCopy.getDeviceMode() != DeviceMode.ROOMS
        }
    }
}
