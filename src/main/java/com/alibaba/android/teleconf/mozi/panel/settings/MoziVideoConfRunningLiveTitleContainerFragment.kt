/*
 * Bottom-sheet container that shows the live-title editing fragment as its content. It sets a
 * black background, uses height mode 2 without full height, and can be dragged. The static show
 * method is the entry point and displays a new instance under the LOG_TAG tag.
 */
package com.alibaba.android.teleconf.mozi.panel.settings

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.teleconf.mozi.fragment.AbstractBottomSheetDialogContainerFragment
import taurus.R

/**
 * 用于启动“修改直播标题”界面。
 */
class MoziVideoConfRunningLiveTitleContainerFragment : AbstractBottomSheetDialogContainerFragment() {
    override fun getBackgroundResource(): Int {
        return R.color.ui_common_black1_color
    }

    override fun getActivity2(): Fragment {
        return MoziVideoConfRunningLiveTitleFragment()
    }

    /**
     * The base container reads this value together with isFullHeight and isDraggable to size the
     * sheet.
     */
    override fun getHeightMode(): Int {
        return 2
    }

    override fun isFullHeight(): Boolean {
        return false
    }

    override fun isDraggable(): Boolean {
        return true
    }

    companion object {
        private const val LOG_TAG = "MoziVideoConfRunningLiveTitleContainerFragment"

        /**
         * A null manager returns silently. Each call creates and shows a new instance without
         * checking whether one is already shown under this tag.
         */
        fun show(manager: FragmentManager?) {
            if (manager == null) {
                return;
            }
            val fragment = MoziVideoConfRunningLiveTitleContainerFragment()
            fragment.show(manager, LOG_TAG)
        }
    }
}
