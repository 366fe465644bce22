/*
 * A bottom-sheet container whose height mode follows the device orientation: compact in landscape
 * and default otherwise. Subclasses can opt into a centred pad-style dialog instead of the sheet;
 * onCreateDialog builds that dialog and onStart centres it.
 */
package com.alibaba.android.teleconf.mozi.fragment

import android.app.Dialog
import android.os.Bundle
import taurus.DialogUtils2
import taurus.isLandscape

/**
 * 背景透明的底部容器
 */
abstract class AbstractBottomSheetDialogContainerFragment @JvmOverloads constructor(onlyDarkMode: Boolean = true) :
    AbstractFixedThemeBottomSheetDialogContainerFragment(onlyDarkMode) {

    override fun getHeightMode(): Int {
        val activity = activity
        return if (activity != null && activity.isLandscape()) MODE_COMPACT else MODE_DEFAULT
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if (shouldUsePadDialog()) {
            // If no pad dialog is created, this falls back to the regular bottom-sheet dialog.
            DialogUtils2.createPadDialog(context)
                ?: super.onCreateDialog(savedInstanceState)
        } else {
            super.onCreateDialog(savedInstanceState)
        }
    }

    override fun onStart() {
        super.onStart()
        if (shouldUsePadDialog()) {
            DialogUtils2.centerDialog(dialog)
        }
    }

    open fun shouldUsePadDialog(): Boolean {
        return false
    }

    override fun isAnchorVisible(): Boolean {
        return true
    }
}
