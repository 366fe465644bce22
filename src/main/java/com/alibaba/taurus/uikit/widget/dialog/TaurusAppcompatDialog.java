/*
 * The app's AppCompat alert dialog: a message with a confirm and a cancel button, built through
 * its Builder (an AppCompat AlertDialog builder).
 */
package com.alibaba.taurus.uikit.widget.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class TaurusAppcompatDialog {

    private TaurusAppcompatDialog() {
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
