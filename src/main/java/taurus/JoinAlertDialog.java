/*
 * Shows a join-time alert. When the session's IS_JOIN_ALERT_DIALOG_V2 property is on, alertInfo is
 * parsed as JSON with an optional title and message. Otherwise alertInfo is shown as plain message
 * text.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinAlertDialog {
    private static final String TAG = "ConfJoinAlertDialog";

    public static void showJoinAlert(final Activity activity, String alertInfo, IConfSession session) {
        if (!ActivityUtils.isActivityAlive(activity) || TextUtils.isEmpty(alertInfo)) {
            return;
        }

        // Without a session the flag stays false and the plain-text path is used.
        boolean data = false;
        if (session != null) {
            data = session.getSessionConfig().getProperty(SessionConfig.GrayKey.IS_JOIN_ALERT_DIALOG_V2);
        }

        if (data) {
            try {
                JSONObject json = new JSONObject(alertInfo);
                final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(activity);
                if (json.has("alert_title")) {
                    builder.setTitle(json.getString("alert_title"));
                }
                // show() is called only when alert_message exists, so JSON holding only
                // alert_title displays nothing.
                if (json.has("alert_message")) {
                    builder.setMessage(json.getString("alert_message"))
                            .setPositiveButton(AppResources4.StringIds.dt_common_i_know, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    builder.dismiss();
                                }
                            }).show();
                }
            } catch (JSONException e) {
                // Malformed JSON is logged, and the method returns without falling back to plain
                // text.
                DDLog.errorWithCause(TAG, "show: ", e);
            }

            return;
        }

        // The plain path builds the builder directly instead of through
        // DialogThemes.createDialogBuilder.
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        builder.setMessage(alertInfo)
                .setPositiveButton(AppResources4.StringIds.dt_common_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                }).show();
    }
}
