/*
 * Waiting dialog of the meeting pages: show puts the app's progress dialog over the page of the
 * given context and hands back its helper, whose dismiss takes it down again.
 */
package taurus;

import android.content.Context;

public final class ConfDialogHelper {

    private ConfDialogHelper() {
    }

    public static ProgressDialogHelper show(Context context) {
        ProgressDialogHelper helper = new ProgressDialogHelper();
        helper.show(context);
        return helper;
    }
}
