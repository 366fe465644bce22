/*
 * Supplies the values a settings row reads. Each Int property asks TeleThemeProvider for the color
 * behind a theme attribute and falls back to a fixed color id. Because they are getters, the color
 * is resolved again on every read against the stored context. Rows using this style are visible
 * and not enabled, and summaryRes is 0. The class is open so that variants can override single
 * properties.
 */
package com.alibaba.android.teleconf.mozi.setting.item

import android.content.Context
import taurus.AppResources4
import taurus.SettingItemResources
import taurus.TeleThemeProvider

open class PrimarySettingItemViewStyle(private val context: Context):SettingItemResources {

    override fun getLayoutId(): Int = TeleThemeProvider.getThemeColor(
            context,
            AppResources4.TeleAttrs.tele_ui_attr_action_icon_color,
            AppResources4.ColorIds.ui_common_white1_color)

    override fun getTitleRes(): Int = TeleThemeProvider.getThemeColor(
            context,
            AppResources4.TeleAttrs.tele_ui_attr_common_level1_base,
            AppResources4.ColorIds.ui_common_white1_color)

    override fun getIconRes(): Int = TeleThemeProvider.getThemeColor(
            context,
            AppResources4.TeleAttrs.tele_ui_attr_common_level2_base,
            AppResources4.ColorIds.ui_common_inverse_content_fg_color_alpha_56)

    override fun getDescRes(): Int = TeleThemeProvider.getThemeColor(
            context,
            AppResources4.TeleAttrs.tele_ui_attr_common_level3_base,
            AppResources4.ColorIds.ui_common_inverse_content_fg_color_alpha_56)

    /**
     * Plain 0 here, with no theme lookup; SecondarySettingItemViewStyle overrides it with a themed
     * cell background color.
     */
    override fun getSummaryRes(): Int = 0

    override fun isVisible(): Boolean = true
    override fun isEnabled(): Boolean = false
}
