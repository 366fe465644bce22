/*
 * Base of the uikit's bottom action sheets: a bottom sheet dialog fragment that holds a
 * cancelListener; subclasses tell it when the user cancels (Back, a tap outside or their own
 * cancel buttons).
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
