/*
 * Bottom-sheet dialog container whose content is a new LayoutModeSwitchContentFragment, using
 * height mode 1 and tagged by TAG.
 */
package com.alibaba.android.teleconf.mozi.dialog

import androidx.fragment.app.Fragment
import com.alibaba.android.teleconf.mozi.fragment.AbstractBottomSheetDialogContainerFragment

internal class LayoutModeSwitchDialog : AbstractBottomSheetDialogContainerFragment() {
    companion object {
        const val TAG = "LAYOUT_MODE_SWITCH_DIALOG"
    }

    override fun getHeightMode(): Int = 1

    override fun getActivity2(): Fragment? = LayoutModeSwitchContentFragment()

}
