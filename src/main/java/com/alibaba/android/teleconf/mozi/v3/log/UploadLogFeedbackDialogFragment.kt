/*
 * Hosts UploadLogFeedbackFragment as the dialog's child and sizes the dialog from the shorter
 * screen side less a 48dp margin. The dialog reports itself as not cancelable.
 */
package com.alibaba.android.teleconf.mozi.v3.log

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alibaba.android.teleconf.base.ui.AbstractDialogContainerFragment
import taurus.ActivityUtils
import taurus.AppResources4
import kotlin.math.min

class UploadLogFeedbackDialogFragment : AbstractDialogContainerFragment() {

    override fun createContentFragment(): Fragment {
        return UploadLogFeedbackFragment()
    }

    override fun getDialogWidth(): Int {
        val screenWidthPixels: Int = ActivityUtils.getScreenWidth(context)
        val screenHeightPixels: Int = ActivityUtils.getScreenHeight(context)
        // Taking min keeps the width the same in portrait and landscape: for a 1080x2340 px screen
        // at density 3, 1080 - 144 = 936 px.
        val width: Int = min(screenWidthPixels, screenHeightPixels) - ActivityUtils.dp2px(context, 48f)
        // A negative result, when the margin is wider than the screen, falls back to WRAP_CONTENT.
        return if (width >= 0) width else ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getThemeResId(): Int {
        return AppResources4.drawable.teleconf_ui_common_bg_dialog
    }

    override fun isCancelable(): Boolean {
        return false
    }
}
