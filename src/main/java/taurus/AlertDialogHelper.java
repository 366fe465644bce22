/*
 * Builds a platform AlertDialog with an optional negative button and a positive button, and
 * reports the user's choice through AlertCallback as true for confirm and false for the negative
 * button or cancel. The dialog is built in the constructor and shown later through show, which
 * does nothing if building was skipped or the activity is finishing. Button colors can be set only
 * once the dialog's buttons exist.
 */
package taurus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;

public class AlertDialogHelper {
    private static final String TAG = "AlertDialog";
    private Activity activity;
    private AlertDialog dialog;

    public AlertDialogHelper(Activity activity, AlertCallback callback, String title, String message, String leftBtnName, String rightBtnName) {
        buildDialog(activity, callback, title, message, leftBtnName, rightBtnName);
    }

    private void buildDialog(Activity activity, final AlertCallback callback, String title, String message, String leftBtnName, String rightBtnName) {
        // With no activity or an empty message, the dialog is never created, so show and
        // setButtonColors do nothing afterwards.
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        this.activity = activity;
        final String defBtnName = activity.getString(AkResources.string.ak_alert_confirm);
        AlertDialog.Builder builder = createBuilder(title, message, leftBtnName, activity);
        // The negative button is added only when it has a label; with no label the dialog has a
        // single button.
        if (!TextUtils.isEmpty(leftBtnName)) {
            builder.setNegativeButton(leftBtnName, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            });
        }
        // An empty right label falls back to the confirm string resource.
        builder.setPositiveButton(TextUtils.isEmpty(rightBtnName) ? defBtnName : rightBtnName, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }).setCancelable(!TextUtils.isEmpty(leftBtnName))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });


        dialog = builder.create();

    }

    public void show() {
        // Skipping a finishing activity avoids showing a dialog over a window that is going away.
        if (dialog == null || activity == null || activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    private static AlertDialog.Builder createBuilder(String title, String message, String leftBtnName, Context context) {
        // The title is set only when it is non-empty; the message is always non-empty here because
        // buildDialog returns early otherwise.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 3);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        return builder;
    }

    /**
     * AlertDialog.getButton returns null until the dialog has been shown, so the null checks turn
     * this call into a no-op if it is made before show.
     */
    public void setButtonColors(String leftBtnColor, String rightBtnColor) {
        if (dialog == null) {
            return;
        }
        if (!TextUtils.isEmpty(leftBtnColor)) {
            int color = 0;
            try {
                color = Color.parseColor(leftBtnColor);
            } catch (IllegalArgumentException e) {
                String error = "color parse error leftBtnColor :" + leftBtnColor;
            }
            if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
            }
        }
        if (!TextUtils.isEmpty(rightBtnColor)) {
            int color = 0;
            try {
                color = Color.parseColor(rightBtnColor);
            } catch (IllegalArgumentException e) {
                String error = "color parse error rightBtnColor:" + rightBtnColor;
            }
            if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
            }
        }
    }
}
