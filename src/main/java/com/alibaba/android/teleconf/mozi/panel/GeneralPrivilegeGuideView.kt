/*
 * Reuses the whole guide banner from PrivilegeGuideView and swaps only the inflated layout and
 * background drawable. The parent reads both through these two overrides while its constructor
 * runs.
 */
package com.alibaba.android.teleconf.mozi.panel

import android.content.Context
import android.util.AttributeSet

import taurus.AppResources9

class GeneralPrivilegeGuideView : PrivilegeGuideView {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    override fun getLayoutId(): Int {
        return AppResources9.layout.layout_tele_general_privilege_guide
    }

    override fun getBackgroundResource(): Int {
        return AppResources9.drawable.tele_ui_bg_general_privilege_guide
    }
}
