/*
 * Non-cancelable dialog container that hosts SnapshotCountdownFragment. Its width is taken from
 * the shorter screen side minus a 96dp margin.
 */
package com.alibaba.android.teleconf.mozi.biz.groupphoto.ui

import androidx.fragment.app.Fragment
import com.alibaba.android.teleconf.base.ui.AbstractDialogContainerFragment
import taurus.ActivityUtils

/**
 * 合影倒数容器页
 */
class SnapshotCountdownContainerFragment : AbstractDialogContainerFragment() {
    override fun createContentFragment(): Fragment {
        return SnapshotCountdownFragment()
    }

    override fun getDialogWidth(): Int {
        // shorter screen side minus a 96dp margin, wrap content if that is negative
        var size: Int = Math.min(ActivityUtils.getScreenWidth(context), ActivityUtils.getScreenHeight(context)) - ActivityUtils.dp2px(context, 96.0f)
        // For a 1080×2340 px screen at density 3, the width is 1080 − 288 = 792 px.
        return if (size >= 0) size else -2
    }

    override fun isCancelable(): Boolean {
        return false
    }

    companion object {
        private val TAG = SnapshotCountdownContainerFragment::class.java.simpleName
        /**
         * Returns the class's simple name, which callers can use as the fragment tag.
         */
        fun getTag(): String {
            return TAG
        }
    }
}
