/*
 * Dialog choices of the IM screens. ADD_MEMBER_DIALOG_TYPE tells the add-member flow how to report
 * a failure: NO_DIALOG shows only a toast, ALERT_DIALOG shows a dialog the user must dismiss.
 */
package com.alibaba.android.dingtalkim.utils;

public final class IMDialogUtils {

    public enum ADD_MEMBER_DIALOG_TYPE {
        NO_DIALOG,
        ALERT_DIALOG
    }

    private IMDialogUtils() {
    }
}
