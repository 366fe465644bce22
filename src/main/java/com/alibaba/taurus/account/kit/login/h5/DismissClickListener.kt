/*
 * Shared dialog button listener that dismisses the dialog, whichever button was pressed.
 */
package com.alibaba.taurus.account.kit.login.h5

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
