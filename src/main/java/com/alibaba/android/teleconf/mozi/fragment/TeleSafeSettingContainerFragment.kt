/*
 * Hosts TeleSafeSettingFragment in a bottom sheet with the settings background and no anchor.
 * show() does nothing when given a null FragmentManager, and otherwise shows a new instance tagged
 * with TAG.
 */
package com.alibaba.android.teleconf.mozi.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import taurus.R

internal class TeleSafeSettingContainerFragment: AbstractBottomSheetDialogContainerFragment() {

    companion object {
        private const val TAG = "TeleSafeSettingContainerFragment"

        @JvmStatic
        fun show(manager: FragmentManager?) {
            if (manager != null) {
                TeleSafeSettingContainerFragment().show(manager, TAG)
            }
        }
    }

    override fun getActivity2(): Fragment? = TeleSafeSettingFragment()

    override fun getBackgroundResource(): Int = R.drawable.tele_ui_bg_bottom_sheet_settings

    override fun getHeightMode(): Int = 2

    override fun isAnchorVisible(): Boolean = false

}
