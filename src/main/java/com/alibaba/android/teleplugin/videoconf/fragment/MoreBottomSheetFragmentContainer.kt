/*
 * Hosts the more-options bottom sheet. show creates a container, stores the ConfigOptions.Value
 * callback in it, and shows it only when a FragmentManager is given. createContentFragment later
 * passes that same callback to MoreBottomSheetContentFragment. The sheet cannot be dragged.
 */
package com.alibaba.android.teleplugin.videoconf.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.teleconf.mozi.fragment.AbstractBottomSheetDialogContainerFragment
import taurus.ConfigOptions

/**
 * 底部弹窗容器，承载 MoreBottomSheetContentFragment
 */
class MoreBottomSheetFragmentContainer : AbstractBottomSheetDialogContainerFragment(false)
{
    companion object
    {
        @JvmStatic
        fun show(manager: FragmentManager?, tag: String, param: ConfigOptions.ConfigOptionsValue)
        {
            val container = MoreBottomSheetFragmentContainer()
            container.callback = param
            // With a null manager the container is still built and given its callback, but it is
            // never shown.
            if (manager != null)
            {
                container.show(manager, tag)
            }
        }
    }

    /**
     * Stays null unless set through show, in which case the content fragment receives null.
     */
    private var callback: ConfigOptions.ConfigOptionsValue? = null

    override fun getActivity2(): Fragment
    {
        return MoreBottomSheetContentFragment.newInstance(callback)
    }

    override fun getDialogStyle(): Int
    {

        return 1
    }

    override fun isDraggable(): Boolean
    {
        return false
    }
}
