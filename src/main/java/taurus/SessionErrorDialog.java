/*
 * Decides whether a session needs an end-of-session error dialog and, if so, shows the text from
 * ConfTextHelper.getSessionEndText with a single dismiss button.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class SessionErrorDialog {

    /**
     * Returns true only for a non-null session whose getOnlineMemberCount() is exactly 10002 and
     * whose sub code is not ignorable.
     */
    public static boolean needsErrorDialog(IConfSession session) {
        return session != null
                && session.getOnlineMemberCount() == 10002
                && !isIgnorableSubCode(session);
    }

    /**
     * A self sub code of 31 is ignorable only while WaitingRoomUtils reports the waiting room as
     * available; otherwise 31 still leads to the dialog.
     */
    private static boolean isIgnorableSubCode(IConfSession session) {
        return WaitingRoomUtils.isWaitingRoomAvailable(session) && session.getSelf().getSubCode() == 31;
    }

    public static void show27(final Activity activity, final IConfSession session) {
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }

        // This repeats needsErrorDialog, so callers may call show27 without checking first.
        if (!needsErrorDialog(session)) {
            return;
        }

        final String sessionEndText = ConfTextHelper.getSessionEndText(session);

        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(activity);
        builder.setMessage(sessionEndText)
                .setPositiveButton(AppResources4.StringIds.dt_common_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                })
                .show();
    }
}
