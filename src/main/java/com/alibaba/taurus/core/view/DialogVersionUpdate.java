/*
 * The app's version-update dialog (new version offered, download failed, package ready): an
 * AppCompat alert dialog built through its Builder.
 */
package com.alibaba.taurus.core.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class DialogVersionUpdate {

    private DialogVersionUpdate() {
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
