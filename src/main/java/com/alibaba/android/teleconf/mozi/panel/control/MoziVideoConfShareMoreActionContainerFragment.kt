/*
 * Hosts the share "more actions" content in a bottom sheet. newInstance stores the sharer and
 * force-follow flags in the arguments, and createContentFragment reads them back, treating missing
 * values as false, to build MoziVideoConfShareMoreActionFragment. Init context requests are passed
 * up to the parent fragment.
 */
package com.alibaba.android.teleconf.mozi.panel.control

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.os.Bundle
import com.alibaba.android.teleconf.mozi.fragment.AbstractBottomSheetDialogContainerFragment
import taurus.BaseInflatedView

class MoziVideoConfShareMoreActionContainerFragment : AbstractBottomSheetDialogContainerFragment(), BaseInflatedView.InitContextProvider {
    override fun getActivity2(): Fragment? {
        return createContentFragment()
    }

    fun createContentFragment(): MoziVideoConfShareMoreActionFragment {
        return MoziVideoConfShareMoreActionFragment.newInstance(arguments?.getBoolean("is_sharer") == true, arguments?.getBoolean("is_force_follow") == true)
    }

    override fun getInitContext(): BaseInflatedView.InitContext? {
        // The parent fragment, if there is one, must implement InitContextProvider; with no
        // parent, the result is null.
        return (parentFragment as BaseInflatedView.InitContextProvider?)?.getInitContext()
    }

    override fun getHeightMode(): Int {
        return 1
    }

    companion object {

        const val TAG = "MoziVideoConfShareMoreActionContainerFragment"

        @JvmStatic
        fun show(isSharer: Boolean, isForceFollow: Boolean, manager: FragmentManager?, tag: String) {
            if (manager == null) {
                return
            }
            newInstance(isSharer, isForceFollow).show(manager, TAG)
        }

        fun newInstance(isSharer: Boolean, isForceFollow: Boolean): MoziVideoConfShareMoreActionContainerFragment {
            return MoziVideoConfShareMoreActionContainerFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("is_sharer", isSharer)
                    putBoolean("is_force_follow", isForceFollow)
                }
            }
        }
    }
}
