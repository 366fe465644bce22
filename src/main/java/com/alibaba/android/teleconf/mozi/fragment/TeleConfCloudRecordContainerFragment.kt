/*
 * Hosts the cloud recording settings (TeleConfCloudRecordFragment) in the meeting's bottom sheet,
 * on the settings background and without an anchor, like the other setting containers;
 * getActivity2 supplies the content fragment. Callers show it with show(fragmentManager, tag).
 */
package com.alibaba.android.teleconf.mozi.fragment

import androidx.fragment.app.Fragment
import taurus.R

internal class TeleConfCloudRecordContainerFragment : AbstractBottomSheetDialogContainerFragment() {

    override fun getActivity2(): Fragment? = TeleConfCloudRecordFragment()

    override fun getBackgroundResource(): Int = R.drawable.tele_ui_bg_bottom_sheet_settings

    override fun getHeightMode(): Int = 2

    override fun isAnchorVisible(): Boolean = false
}
