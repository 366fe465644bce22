/*
 * Asks the user to confirm removing a member, using a custom view that holds the message and an
 * option checkbox. On confirm, the checkbox state is passed to the result callback.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class KickoutDialog {
    public static void showKickoutDialog(final Context context, final String name, final Function1<Boolean, Void> result) {
        // A valid Activity is required; any other context shows nothing.
        if (!(context instanceof Activity) || !ActivityUtils.isActivityValid((Activity) context)) {
            return;
        }

        // The inflater is built from the dialog-theme wrapper, so the custom view is inflated with
        // the dialog theme.
        LayoutInflater inflater = LayoutInflater.from(DialogThemes.wrapWithDialogTheme(context));
        final View view = inflater.inflate(AppResources9.Layout2.layout_conf_member_kickout_tip, null);

        TextView kickMessage = (TextView) view.findViewById(android.R.id.message);
        // The name goes through StringUtils2.truncate with a limit of 10 before it is formatted
        // into the message.
        kickMessage.setText(context.getString(AppResources9.string.dt_conf_member_kickout_message, StringUtils2.truncate(name, 10)));

        DialogThemes.createDialogBuilder(context)
                .setTitle(AppResources9.string.dt_conf_member_kickout)
                .setPositiveButton(AppResources9.string.dt_conf_member_kickout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The checkbox is read at click time, and the callback gets true only when
                        // the box is found and checked. Cancel has no listener, so result is never
                        // called on cancel.
                        CheckBox box = (CheckBox) view.findViewById(AppResources9.Id.kickout_option_checkbox);
                        if (result != null) {
                            result.invoke(box != null && box.isChecked());
                        }
                    }
                }).setNegativeButton(AppResources9.string.dt_common_cancel, null).setView(view).show();
    }
}
