/*
 * Shows an error message in a one-button alert, but only for a fixed set of four error codes. Any
 * other code, or an empty message, shows nothing.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

public class ErrorCodeDialog {
        /**
         * The codes are matched with String.equals, so the incoming code must be exactly this
         * text, with no trimming or number parsing.
         */
        private static final String ERROR_CODE_50436 = "50436";
        private static final String ERROR_CODE_50437 = "50437";
        private static final String ERROR_CODE_50438 = "50438";
        private static final String ERROR_CODE_50439 = "50439";

        public static void showErrorDialog(final Activity activity, String errorCode, String errorMessage) {
                if (!ActivityUtils.isActivityAlive(activity)) {
                        return;
                }
                if (!isKnownErrorCode(errorCode)) {
                        return;
                }
                // The message is shown as given, so an empty one is skipped rather than shown as
                // an empty alert.
                if (TextUtils.isEmpty(errorMessage)) {
                        return;
                }

                final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(activity);
                builder.setTitle(ConfAlertR.string.dt_conf_room_tip)
                        .setMessage(errorMessage)
                        .setPositiveButton(ConfAlertR.string.dt_common_i_know, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        builder.dismissDialog();
                                }
                        })
                        .show();
        }

    private static boolean isKnownErrorCode(String errorCode) {
        // Null and empty codes are rejected before the equality checks.
        if (TextUtils.isEmpty(errorCode)) {
            return false;
        }
        return ERROR_CODE_50436.equals(errorCode)
                || ERROR_CODE_50437.equals(errorCode)
                || ERROR_CODE_50438.equals(errorCode)
                || ERROR_CODE_50439.equals(errorCode);
    }
}
