/*
 * Bottom sheet container that hosts TeleDebugFragment as its content. show does nothing when no
 * FragmentManager is given; otherwise it shows a new instance under TAG. The sheet is draggable
 * and hides its anchor.
 */
package com.alibaba.android.teleconf.mozi.debug

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.alibaba.android.teleconf.mozi.fragment.AbstractBottomSheetDialogContainerFragment

class TeleDebugContainerFragment : AbstractBottomSheetDialogContainerFragment() {
    companion object {
        private const val TAG = "TeleDebugContainerFragment"

        fun show(manager: FragmentManager?) {
            if (manager == null) return
            TeleDebugContainerFragment().show(manager, TAG)
        }
    }

    override fun getActivity2(): Fragment {
        return TeleDebugFragment()
    }

    override fun isDraggable(): Boolean {
        return true
    }

    override fun isAnchorVisible(): Boolean {
        return false
    }

    override fun getHeightMode(): Int {
        return 2
    }
}
