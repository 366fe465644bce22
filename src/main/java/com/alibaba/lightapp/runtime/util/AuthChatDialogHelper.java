/*
 * Shows a non-cancelable dialog with a contact's avatar and nick, asks the user whether to send to
 * that contact, and reports the choice through the callback. The work is posted to MainHandler2,
 * so showDialog returns before the dialog exists and the answer always arrives later.
 */
package com.alibaba.lightapp.runtime.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.wukong.Callback;

import taurus.MainHandler2;

public class AuthChatDialogHelper {

    public static void showDialog(final Context context, final UserProfileObject profile,
                                  final Callback<Boolean> callback) {
        // Without a callback the choice could not be reported, so no dialog is shown.
        if (callback == null) {
            return;
        }

        MainHandler2.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // && binds tighter than ||, so this returns on a null context or on a finishing
                // Activity, and in that case the choice is reported as not sending.
                if (context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
                    callback.onSuccess(false);
                    return;
                }

                View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_send_to_contact, null);
                ((AvatarImageView) rootView.findViewById(R.id.aiv_head)).showAvatar(profile.nick, profile.avatarMediaId);
                ((TextView) rootView.findViewById(R.id.tv_name)).setText(profile.nick);

                // setCancelable(false) means back presses and outside taps do nothing, so the
                // dialog ends only through one of its two buttons.
                new DDAppCompatAlertDialog.Builder(context).setCancelable(false).setTitle(R.string.dt_im_trans_to_single).setView(rootView)
                        .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Send reports true and cancel reports false, both through
                                // onSuccess; onException is never used here.
                                callback.onSuccess(true);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onSuccess(false);
                    }
                }).show();
            }
        });


    }

}
