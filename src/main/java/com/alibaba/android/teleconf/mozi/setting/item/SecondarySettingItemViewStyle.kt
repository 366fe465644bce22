/*
 * Variant of the primary style that keeps its four themed colors. It resolves summaryRes from the
 * cell background attribute, with the bottom-sheet background as fallback, instead of 0. It also
 * turns visibility off and enabling on.
 */
package com.alibaba.android.teleconf.mozi.setting.item

import android.content.Context
import taurus.AppResources4
import taurus.TeleThemeProvider

class SecondarySettingItemViewStyle(private val context: Context):PrimarySettingItemViewStyle(context) {

    override fun getSummaryRes(): Int = TeleThemeProvider.getThemeColor(
            context,
            AppResources4.TeleAttrs.tele_ui_attr_cell_item_bg_color,
            AppResources4.ColorIds.conf_bottom_sheet_background_color
        )
    override fun isVisible(): Boolean = false
    override fun isEnabled(): Boolean = true


}
