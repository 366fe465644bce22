/*
 * Shows the live-streaming settings page as a bottom sheet, with a new
 * MoziVideoConfRunningLiveSettingsFragment as content. The sheet configuration matches the
 * privilege container: height mode 2, the settings background and a hidden anchor.
 */
package com.alibaba.android.teleconf.mozi.panel.settings

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.teleconf.mozi.fragment.AbstractBottomSheetDialogContainerFragment
import taurus.AppResources4.DrawableIds

class MoziVideoConfRunningLiveContainerFragment : AbstractBottomSheetDialogContainerFragment() {
    override fun getHeightMode() = 2

    override fun getBackgroundResource() = DrawableIds.tele_ui_bg_bottom_sheet_settings

    override fun isAnchorVisible() = false

    override fun getActivity2(): Fragment = MoziVideoConfRunningLiveSettingsFragment()

    override fun isFullHeight() = true

    companion object {
        private const val TAG = "MoziVideoConfRunningLiveContainerFragment"

        /**
         * Entry point; a null FragmentManager means nothing is shown, and TAG is the tag the
         * dialog is added under.
         */
        fun show(manager: FragmentManager?) {
            manager ?: return
            MoziVideoConfRunningLiveContainerFragment().show(manager, TAG)
        }
    }
}
