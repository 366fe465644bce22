/*
 * Shows a live-stream preview in a bottom sheet on a black background. show stores the stream id
 * in the arguments Bundle under "stream_id". createContentFragment reads it back to build the
 * preview fragment, so the id survives fragment recreation.
 */
package com.alibaba.android.teleconf.mozi.panel.settings

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.teleconf.mozi.fragment.AbstractBottomSheetDialogContainerFragment
import taurus.AppResources4.ColorIds

class MoziVideoConfRunningLivePreviewContainerFragment : AbstractBottomSheetDialogContainerFragment() {
    override fun getHeightMode() = 2

    override fun getBackgroundResource() = ColorIds.ui_common_black1_color

    override fun isAnchorVisible() = false

    override fun getActivity2(): Fragment? {
        // With no arguments no content fragment is created; a missing key yields an empty stream
        // id.
        return if (arguments == null) null else MoziVideoConfRunningLivePreviewFragment.newInstance(arguments!!.getString("stream_id", ""))
    }

    override fun isFullHeight() = true

    companion object {
        private const val TAG = "MoziVideoConfRunningLivePreviewContainerFragment"

        /**
         * The key written here must match the one read in createContentFragment.
         */
        fun show(manager: FragmentManager?, streamId: String) {
            manager ?: return
            val fragment = MoziVideoConfRunningLivePreviewContainerFragment()
            val args = Bundle()
            args.putString("stream_id", streamId)
            fragment.arguments = args
            fragment.show(manager, TAG)
        }
    }
}
