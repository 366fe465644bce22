/*
 * Bottom sheet container that hosts the share tab and passes its own parent's InitContext down to
 * it, so the tab can reach the session through this container.
 */
package com.alibaba.android.teleconf.mozi.panel.control

import androidx.fragment.app.Fragment
import com.alibaba.android.teleconf.mozi.fragment.AbstractBottomSheetDialogContainerFragment
import taurus.BaseInflatedView.InitContext
import taurus.BaseInflatedView.InitContextProvider

class MoziVideoConfShareTabContainerFragment : AbstractBottomSheetDialogContainerFragment(), InitContextProvider {

    override fun getActivity2(): Fragment = createShareTabFragment()

    fun createShareTabFragment() = MoziVideoConfShareTabFragment()

    override fun getInitContext(): InitContext? {
        // Returns null when there is no parent fragment. A parent that isn't an
        // InitContextProvider makes the cast throw.
        return (parentFragment as InitContextProvider?)?.getInitContext()
    }

    override fun getHeightMode() = 1
}
