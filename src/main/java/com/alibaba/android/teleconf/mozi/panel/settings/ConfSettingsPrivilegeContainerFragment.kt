/*
 * Presents the privilege details page as a bottom sheet dialog. This container supplies the sheet
 * settings (height mode, background, hidden anchor) and builds a new ConfSettingsPrivilegeFragment
 * as its content.
 */
package com.alibaba.android.teleconf.mozi.panel.settings

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.teleconf.mozi.fragment.AbstractBottomSheetDialogContainerFragment
import taurus.AppResources4.DrawableIds

class ConfSettingsPrivilegeContainerFragment : AbstractBottomSheetDialogContainerFragment() {
    override fun getHeightMode() = 2

    override fun getBackgroundResource() = DrawableIds.tele_ui_bg_bottom_sheet_settings

    override fun isAnchorVisible() = false

    override fun getActivity2(): Fragment = ConfSettingsPrivilegeFragment.createInstance()

    override fun isFullHeight() = true

    companion object {
        private const val TAG = "ConfSettingsPrivilegeContainerFragment"

        @JvmStatic
        fun show(manager: FragmentManager?) {
            // A null manager skips showing the sheet without any error.
            manager ?: return
            ConfSettingsPrivilegeContainerFragment().show(manager, TAG)
        }
    }
}
