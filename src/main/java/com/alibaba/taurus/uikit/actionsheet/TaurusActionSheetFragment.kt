/*
 * Base of the uikit's bottom action sheets: a bottom sheet dialog fragment that tells its
 * cancelListener when the user cancels it (Back or a tap outside); subclasses call the listener
 * from their own cancel buttons too.
 */
package com.alibaba.taurus.uikit.actionsheet

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class TaurusActionSheetFragment : BottomSheetDialogFragment() {

    fun interface CancelListener {
        fun onCancel()
    }

    /**
     * 取消监听
     */
    var cancelListener: CancelListener? = null
}
