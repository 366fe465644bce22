/*
 * Builds a two-button confirmation AlertDialog whose message embeds the given title, and routes
 * each button to an optional Runnable before dismissing. The dialog is only created, not shown, so
 * the caller must call show() on it.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.taurus.R;

public class NavigatorDialogs {

    public static AlertDialog createConfirmDialog(final Activity mActivity, String title, Runnable onDoubleConfirm,
                                                  Runnable onCancel) {
        // The positive button carries the cancel label and runs onCancel; the negative button
        // carries the continue label and runs onDoubleConfirm.
        return new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.navigator_confirm_first_page))
                .setMessage(String.format(mActivity.getString(R.string.navigator_confirm_default_page), title))
                .setPositiveButton(mActivity.getString(R.string.navigator_cancel), (dialog, which) -> onCancelClicked(onCancel, dialog, which))
                .setNegativeButton(mActivity.getString(R.string.navigator_continue), (dialog, which) -> onContinueClicked(onDoubleConfirm, dialog, which)).create();
    }

    /**
     * The callback runs before dismiss, so it still sees the dialog showing; a null Runnable just
     * dismisses.
     */
    private static void onContinueClicked(Runnable onDoubleConfirm, DialogInterface dialog, int which) {
        if (null != onDoubleConfirm) {
            onDoubleConfirm.run();
        }
        dialog.dismiss();
    }

    private static void onCancelClicked(Runnable onCancel, DialogInterface dialog, int which) {
        if (null != onCancel) {
            onCancel.run();
        }
        dialog.dismiss();
    }

}
