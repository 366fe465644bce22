/*
 * Bottom-sheet container that hosts MoziVideoConfApplySpeakFragment as its content and relays the
 * InitContext request up to its own parent fragment.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.member

import androidx.fragment.app.Fragment
import com.alibaba.android.teleconf.mozi.fragment.AbstractBottomSheetDialogContainerFragment
import taurus.BaseInflatedView

class MoziVideoConfApplySpeakContainerFragment : AbstractBottomSheetDialogContainerFragment(),
    BaseInflatedView.InitContextProvider {

    override fun getActivity2(): Fragment {
        return createFragment()
    }

    fun createFragment(): MoziVideoConfApplySpeakFragment = MoziVideoConfApplySpeakFragment()

    override fun getInitContext(): BaseInflatedView.InitContext? {
        // A null parent yields null, while a parent that is not a provider makes this cast throw.
        val provider = parentFragment as BaseInflatedView.InitContextProvider?
        return provider?.getInitContext()
    }

    override fun getHeightMode(): Int {
        return 1
    }
}
